package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.ThemeCategory

/**
 * Singleton adapter over the time sheet categories (getTimeSheetCat), which come as ThemeCategory.
 */
class TimeSheetCatTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "time_sheet_cat"
        const val COL_ID = "id"
        const val COL_TITLE = "title"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TimeSheetCatTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TimeSheetCatTableAdapter {
            if (instance == null) instance = TimeSheetCatTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<ThemeCategory>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val values = ContentValues()
            values.put(COL_ID, items[i].ID)
            values.put(COL_TITLE, items[i].title)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
