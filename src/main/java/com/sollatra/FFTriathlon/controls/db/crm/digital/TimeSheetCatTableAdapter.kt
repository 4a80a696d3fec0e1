/*
 * Stores time sheet categories in time_sheet_cat and lists them by title. toValues and read map
 * the same two columns in opposite directions, and RowTable uses them with the table's content
 * URI.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.RowTable
import com.sollatra.FFTriathlon.objects.ThemeCategory

/**
 * Singleton adapter over the time sheet categories (getTimeSheetCat), which come as ThemeCategory.
 */
class TimeSheetCatTableAdapter private constructor(context: Context)
    : RowTable<ThemeCategory>(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        const val TABLE_NAME = "time_sheet_cat"
        const val COL_ID = "id"
        const val COL_TITLE = "title"

        /**
         * id is the primary key, so each category id can be stored only once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TimeSheetCatTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TimeSheetCatTableAdapter {
            // Later calls ignore their context and return the first adapter.
            if (instance == null) instance = TimeSheetCatTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    override fun toValues(item: ThemeCategory) = ContentValues().apply {
        put(COL_ID, item.ID)
        put(COL_TITLE, item.title)
    }

    override fun read(cursor: Cursor) = ThemeCategory().apply {
        ID = cursor.long(COL_ID)
        title = cursor.text(COL_TITLE)
    }

    /**
     * Passes no selection, so every category comes back, sorted ascending by title: Bike, Run,
     * Swim.
     */
    fun getAll(): ArrayList<ThemeCategory> = query(null, null, COL_TITLE)
}
