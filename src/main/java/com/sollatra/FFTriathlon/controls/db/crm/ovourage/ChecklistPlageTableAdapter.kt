/*
 * Stores and reads checklist time ranges through the app's content provider, one row per range
 * holding an ovourage id, a type, begin and end hour and minute, and a name. Each call builds the
 * table URI by appending TABLE_NAME to ContentProviderDB.CONTENT_URI and goes through the
 * application context's ContentResolver. add turns the objects into ContentValues for one bulk
 * insert, getByOvourageId maps query rows back with getItemCursor, and clear and remove delete
 * rows. The single instance comes from getInstance, and CREATE_TABLE gives the columns these
 * methods read and write.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage

import java.util.ArrayList

class ChecklistPlageTableAdapter private constructor(private val context: Context) {

    /**
     * Fills one ContentValues per range in list order and hands them all to bulkInsert, returning
     * the row count the provider reports. The array is sized to the list and every slot is set in
     * the loop, so requireNoNulls does not throw; an empty list gives an empty array.
     */
    fun add(plages: List<ChecklistPlage>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(plages.size)

        var i = 0
        for (plage in plages) {
            val values = ContentValues()

            values.put(COL_OVOURAGE_ID, plage.ovourageId)
            values.put(COL_TYPE, plage.type)
            values.put(COL_BEGIN_HOUR, plage.beginHour)
            values.put(COL_BEGIN_MINUTE, plage.beginMinute)
            values.put(COL_END_HOUR, plage.endHour)
            values.put(COL_END_MINUTE, plage.endMinute)
            values.put(COL_NAME, plage.name)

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
        // Deletes every row for that ovourage id and returns true only when at least one row was
        // removed.
        return (context.contentResolver.delete(url, COL_OVOURAGE_ID + "=" + ovourageId, null)) > 0
    }

    fun getByOvourageId(ovourageId: Long): ArrayList<ChecklistPlage> {
        val plages = ArrayList<ChecklistPlage>()

        // Get cursor
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Rows are sorted by begin hour only, so 9:45 and 9:10 share the key 9 and their relative
        // order is left to the provider.
        val cursor = context.contentResolver.query(url, null, COL_OVOURAGE_ID + "=" + ovourageId, null, COL_BEGIN_HOUR)!!

        // Get items
        while (cursor.moveToNext()) {
            plages.add(getItemCursor(cursor))
        }

        // Close cursor
        cursor.close()

        return plages
    }

    /**
     * Counts rows whose type column equals the given string; only the row count is used, so a
     * single column is requested.
     */
    fun getCount(userId: String): Int {
        // Get cursor
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, arrayOf(COL_OVOURAGE_ID), COL_TYPE + "=?", arrayOf(userId), COL_BEGIN_HOUR)!!

        // Get item
        val count = cursor.count

        // Close cursor
        cursor.close()

        return count
    }

    /**
     * Reads the current row by column name; the cursor must already sit on a row.
     */
    private fun getItemCursor(cursor: Cursor): ChecklistPlage {
        val plage = ChecklistPlage()

        plage.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        plage.type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
        plage.beginHour = cursor.getInt(cursor.getColumnIndex(COL_BEGIN_HOUR))
        plage.beginMinute =cursor.getInt(cursor.getColumnIndex(COL_BEGIN_MINUTE))
        plage.endHour = cursor.getInt(cursor.getColumnIndex(COL_END_HOUR))
        plage.endMinute = cursor.getInt(cursor.getColumnIndex(COL_END_MINUTE))
        plage.name = cursor.getString(cursor.getColumnIndex(COL_NAME))

        return plage
    }

    companion object {
        const val TABLE_NAME = "checklist_plages"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TYPE = "plage_type"
        const val COL_BEGIN_HOUR = "begin_hour"
        const val COL_BEGIN_MINUTE = "begin_minute"
        const val COL_END_HOUR = "end_hour"
        const val COL_END_MINUTE = "end_minute"
        const val COL_NAME = "plage_name"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
				COL_OVOURAGE_ID + " integer, " +
				COL_TYPE + " text, " +
				COL_BEGIN_HOUR + " integer, " +
				COL_BEGIN_MINUTE + " integer, " +
				COL_END_HOUR + " integer, " +
				COL_END_MINUTE + " integer, " +
				COL_NAME + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ChecklistPlageTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ChecklistPlageTableAdapter {
            // Created on the first call and reused afterwards; the application context is kept so
            // the instance does not hold on to an activity.
            if (instance == null) instance = ChecklistPlageTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
