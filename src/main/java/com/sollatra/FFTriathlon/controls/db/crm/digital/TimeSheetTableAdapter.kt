package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.TimeSheet

/**
 * Singleton adapter over the time sheet lines (getTimeSheet / getMyTimeSheet).
 */
class TimeSheetTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "time_sheet_list"
        const val COL_PROJECT_DATE = "project_date"
        const val COL_PROJECT_ID = "project_id"
        const val COL_CAT_ID = "cat_id"
        const val COL_GROUP_ID = "group_id"
        const val COL_DURATION = "duration"
        const val COL_COMMENT = "comment"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_PROJECT_DATE integer, $COL_PROJECT_ID integer, " +
                "$COL_CAT_ID integer, $COL_GROUP_ID integer, $COL_DURATION real, $COL_COMMENT text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TimeSheetTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TimeSheetTableAdapter {
            if (instance == null) instance = TimeSheetTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<TimeSheet>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val timeSheet = items[i]
            val values = ContentValues()
            values.put(COL_PROJECT_DATE, timeSheet.projectDate)
            values.put(COL_PROJECT_ID, timeSheet.projectId)
            values.put(COL_CAT_ID, timeSheet.catId)
            values.put(COL_GROUP_ID, timeSheet.groupId)
            values.put(COL_DURATION, timeSheet.duration)
            values.put(COL_COMMENT, timeSheet.comment)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * Empties the table before the server's lines are added again. TimeSheet has no id or sent
     * flag that could mark a local line to keep, and only add writes here, so every line goes.
     */
    fun clearForUpdate(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
