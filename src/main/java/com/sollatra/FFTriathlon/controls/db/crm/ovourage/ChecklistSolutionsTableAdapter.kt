/*
 * Keeps the list of checklist solutions, each an id and a title, in a table reached through the
 * app's content provider. add bulk-inserts ContentValues built from the objects, getAll reads
 * every row back through getItemCursor, and clear or remove delete rows; all of them target the
 * URI formed by appending TABLE_NAME to ContentProviderDB.CONTENT_URI. One shared instance is
 * handed out by getInstance.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.ChecklistSolution

import java.util.ArrayList

class ChecklistSolutionsTableAdapter private constructor(private val context: Context) {

    /**
     * Returns the number of rows bulkInsert reports; the array is sized to the list, so each slot
     * is filled before requireNoNulls.
     */
    fun add(solutions: List<ChecklistSolution>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(solutions.size)

        var i = 0
        for (solution in solutions) {
            val values = ContentValues()

            values.put(COL_ID, solution.id)
            values.put(COL_TITLE, solution.title)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    fun remove(ovourageId: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The argument is matched against the id column, so this removes the solution with that
        // id.
        return (context.contentResolver.delete(url, COL_ID + "=" + ovourageId, null)) > 0
    }

    fun getAll(): ArrayList<ChecklistSolution> {
        val solutions = ArrayList<ChecklistSolution>()

        // Get cursor
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // No filter is given, so every row is returned, ordered by title.
        val cursor = context.contentResolver.query(url, null, null, null, COL_TITLE)!!

        // Get items
        while (cursor.moveToNext()) {
            solutions.add(getItemCursor(cursor))
        }

        // Close cursor
        cursor.close()

        return solutions
    }

    private fun getItemCursor(cursor: Cursor): ChecklistSolution {
        val solution = ChecklistSolution()

        solution.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        solution.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))

        return solution
    }

    companion object {
        const val TABLE_NAME = "checklist_solution"
        const val COL_ID = "id"
        const val COL_TITLE = "title"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
				COL_ID + " integer, " +
				COL_TITLE + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ChecklistSolutionsTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ChecklistSolutionsTableAdapter {
            // Created once on first use, holding the application context rather than the caller's.
            if (instance == null) instance = ChecklistSolutionsTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
