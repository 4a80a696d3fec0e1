/*
 * Stores and reads display settings, one row per section id, in a single table reached through the
 * content resolver at a URI built from ContentProviderDB.CONTENT_URI plus the table name. One
 * instance is created lazily and kept in the companion; it wraps the application context, so it
 * holds no activity. add writes a whole list in one bulk insert, clear empties the table, and
 * getBySectionId reads one row back through getItemFromCursor. getItemFromCursor reads the same
 * column names that CREATE_TABLE declares.
 */
package com.sollatra.FFTriathlon.controls.db.main

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.XMLDisplay

class XMLDisplayTableAdapter private constructor(private val mContext: Context) {

    companion object {

        private var mInstance: XMLDisplayTableAdapter? = null
        const val TABLE_NAME = "xml_displays"
        const val COL_SECTION_ID = "section_id"
        const val COL_DISPLAY_TYPE = "display_type"
        const val COL_FILTER_TYPE = "filter_type"
        const val COL_DEFAULT_DISPLAY = "default_display"

        /**
         * section_id is the primary key, so the table holds at most one row per section and
         * getBySectionId matches zero or one row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_SECTION_ID + " integer primary key, " +
                COL_DISPLAY_TYPE + " text, " +
                COL_FILTER_TYPE + " text, " +
                COL_DEFAULT_DISPLAY + " text" +
                ")"

        @JvmStatic
        fun getInstance(context: Context): XMLDisplayTableAdapter {
            if (mInstance == null) {
                mInstance = XMLDisplayTableAdapter(context.applicationContext)
            }
            return mInstance as XMLDisplayTableAdapter
        }
    }

    fun add(items: List<XMLDisplay>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = arrayOfNulls<ContentValues>(items.size)
        for (item in items) {
            val values = ContentValues()
            values.put(COL_SECTION_ID, item.sectionId)
            values.put(COL_DISPLAY_TYPE, item.displayType)
            values.put(COL_FILTER_TYPE, item.filterType)
            values.put(COL_DEFAULT_DISPLAY, item.defaultDisplay)
            // Each ContentValues goes into the slot at its item's list index, so the array keeps
            // the input order.
            valuess[items.indexOf(item)] = values
        }
        // Returns the row count that bulkInsert reports; an empty list sends an empty array.
        return mContext.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Gives false when the table was already empty, because no deleted rows are counted.
        return mContext.contentResolver.delete(uri, null, null) > 0
    }

    fun getBySectionId(sectionId: Int): XMLDisplay {
        // Returned unchanged when no row matches the section id.
        var item: XMLDisplay = XMLDisplay()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = mContext.contentResolver.query(uri, null, COL_SECTION_ID + "=" + sectionId, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            item = getItemFromCursor(cursor)
        }
        cursor!!.close()
        return item
    }

    /**
     * Columns are found by name, so their order in the table does not matter; the query's null
     * projection returns every column, so each lookup finds its column.
     */
    private fun getItemFromCursor(cursor: Cursor): XMLDisplay {
        val item = XMLDisplay()
        item.displayType = cursor.getString(cursor.getColumnIndex(COL_DISPLAY_TYPE))
        item.sectionId = cursor.getInt(cursor.getColumnIndex(COL_SECTION_ID))
        item.defaultDisplay = cursor.getString(cursor.getColumnIndex(COL_DEFAULT_DISPLAY))
        item.filterType = cursor.getString(cursor.getColumnIndex(COL_FILTER_TYPE))
        return item
    }
}
