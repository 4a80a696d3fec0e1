/*
 * Stores each user's checklist access rights in "checklist_accesses" through the content resolver.
 * add flattens each ChecklistAccess into ContentValues and writes its two flags as 1 or 0.
 * getItemCursor turns rows back into objects and reads a flag as true only when the stored value
 * is exactly 1. getByUserId groups one user's rows by structure id for lookup, and callers get the
 * shared adapter from getInstance.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.ChecklistAccess

import java.util.LinkedHashMap

class ChecklistAccessTableAdapter private constructor(private val context: Context) {

    /**
     * Inserts every access row in one call and returns the count the provider reports. Earlier
     * rows for the same user and structure are kept, not replaced.
     */
    fun add(items: List<ChecklistAccess>): Int {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val vals = items.map { item ->
            ContentValues().apply {
                put(COL_USER_ID, item.userId)
                put(COL_SECTION, item.section)
                put(COL_STRUCTURE_ID, item.structureId)
                put(COL_IS_VALIDATE, if (item.isValidate) 1 else 0)
                put(COL_IS_FILL, if (item.isFill) 1 else 0)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(location, vals)
    }

    /**
     * Deletes all access rows and returns true only if some row existed.
     */
    fun clear(): Boolean {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(location, null, null) > 0
    }

    /**
     * Keeps only the user's rows in section 'CU', sorted by is_fill ascending, and keys them by
     * structure id. When a structure has two rows, the later row overwrites the map value while
     * the LinkedHashMap keeps the key's first position. For example, rows (struct 5, fill 0) then
     * (struct 5, fill 1) leave the fill-1 row under key 5. No match gives an empty map.
     */
    fun getByUserId(userId: String): Map<Long, ChecklistAccess> {
        val accesses = LinkedHashMap<Long, ChecklistAccess>()
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(location, null, "$COL_USER_ID=? AND $COL_SECTION='CU'", arrayOf(userId), COL_IS_FILL)!!
        while (cursor.moveToNext()) {
            val ac = getItemCursor(cursor)
            accesses[ac.structureId] = ac
        }
        cursor.close()
        return accesses
    }

    /**
     * Counts the rows whose section column equals the bound argument; the sort by is_fill does not
     * change the count.
     */
    fun getCount(userId: String): Int {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(location, arrayOf(COL_USER_ID), "$COL_SECTION=?", arrayOf(userId), COL_IS_FILL)!!
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Reads the current row by column name. A flag column holding any value other than 1 reads as
     * false.
     */
    private fun getItemCursor(cursor: Cursor): ChecklistAccess {
        val c = ChecklistAccess().apply {
            userId = cursor.getLong(cursor.getColumnIndex(COL_USER_ID))
            section = cursor.getString(cursor.getColumnIndex(COL_SECTION))
            structureId = cursor.getLong(cursor.getColumnIndex(COL_STRUCTURE_ID))
            isValidate = cursor.getInt(cursor.getColumnIndex(COL_IS_VALIDATE)) == 1
            isFill = cursor.getInt(cursor.getColumnIndex(COL_IS_FILL)) == 1
        }
        return c
    }

    companion object {
        private var instance: ChecklistAccessTableAdapter? = null

        const val TABLE_NAME = "checklist_accesses"

        const val COL_USER_ID = "user_id"
        const val COL_SECTION = "checklist_section"
        const val COL_STRUCTURE_ID = "struct_id"
        const val COL_IS_VALIDATE = "is_validate"
        const val COL_IS_FILL = "is_fill"

        const val CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COL_USER_ID + " integer, "
                + COL_STRUCTURE_ID + " integer, "
                + COL_SECTION + " text, "
                + COL_IS_VALIDATE + " integer, "
                + COL_IS_FILL + " integer"
                + ")")

        @JvmStatic
        fun getInstance(context: Context): ChecklistAccessTableAdapter {
            if (instance == null)
                // Created once from the application context; later calls ignore their context
                // argument.
                instance = ChecklistAccessTableAdapter(context.applicationContext)
            return instance!!
        }
    }

}
