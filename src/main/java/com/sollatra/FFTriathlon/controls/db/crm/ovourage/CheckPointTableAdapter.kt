/*
 * Keeps checklist points in the "checklist_points" table, reached through the content resolver at
 * ContentProviderDB.CONTENT_URI plus the table name. add writes CheckPoint objects as
 * ContentValues keyed by the companion's column names. get and getItemCursor read those objects
 * back, so the columns they use must stay in step with CREATE_TABLE. getInstance hands out one
 * shared adapter bound to the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.CheckPoint

import java.util.ArrayList

class CheckPointTableAdapter private constructor(private val context: Context) {

    /**
     * Bulk-inserts the points and returns the count the provider reports. Existing rows with the
     * same id are not replaced, so adding the same points again duplicates them.
     */
    fun add(items: List<CheckPoint>): Int {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val vals = items.map { item ->
            ContentValues().apply {
                put(COL_OVOURAGE_ID, item.ovourageId)
                put(COL_STRUCTURE_ID, item.structId)
                put(COL_ID, item.id)
                put(COL_NAME, item.name)
                put(COL_STATUS, item.status)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(location, vals)
    }

    /**
     * Empties the table; false means there was nothing to delete.
     */
    fun clear(): Boolean {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(location, null, null) > 0
    }

    /**
     * Removes the points of one ovourage id and reports whether any row was deleted.
     */
    fun remove(ovourageId: Long): Boolean {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(location, COL_OVOURAGE_ID + "=" + ovourageId, null) > 0
    }

    /**
     * Returns the points for one ovourage and structure, sorted by name. It gives an empty list
     * when none match and throws a NullPointerException if the provider returns no cursor.
     */
    fun get(ovourageId: Long, structureId: Long): ArrayList<CheckPoint> {
        val cats = ArrayList<CheckPoint>()
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(location, null, "$COL_OVOURAGE_ID=$ovourageId AND $COL_STRUCTURE_ID=$structureId", null, COL_NAME)!!
        while (cursor.moveToNext())
            cats.add(getItemCursor(cursor))
        cursor.close()
        return cats
    }

    /**
     * Counts the rows whose status equals the bound string argument. Only one column is fetched
     * because only the count is read.
     */
    fun getCount(userId: String): Int {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(location, arrayOf(COL_OVOURAGE_ID), "$COL_STATUS=?", arrayOf(userId), null)!!
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Maps the current cursor row to a CheckPoint by column name, so it works whatever order the
     * table's columns are in.
     */
    private fun getItemCursor(cursor: Cursor): CheckPoint {
        val c = CheckPoint().apply {
            ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
            structId = cursor.getLong(cursor.getColumnIndex(COL_STRUCTURE_ID))
            id = cursor.getLong(cursor.getColumnIndex(COL_ID))
            name = cursor.getString(cursor.getColumnIndex(COL_NAME))
            status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))
        }
        return c
    }

    companion object {
        private var instance: CheckPointTableAdapter? = null

        const val TABLE_NAME = "checklist_points"

        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_STRUCTURE_ID = "struct_id"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_STATUS = "status"

        const val CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COL_OVOURAGE_ID + " integer, "
                + COL_STRUCTURE_ID + " integer, "
                + COL_ID + " integer, "
                + COL_NAME + " text, "
                + COL_STATUS + " integer"
                + ")")

        @JvmStatic
        fun getInstance(context: Context): CheckPointTableAdapter {
            // The first call fixes the context; later calls reuse the same adapter.
            if (instance == null)
                instance = CheckPointTableAdapter(context.applicationContext)
            return instance!!
        }
    }

}
