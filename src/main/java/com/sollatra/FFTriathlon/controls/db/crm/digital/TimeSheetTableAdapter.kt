package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.RowTable
import com.sollatra.FFTriathlon.objects.crm.TimeSheet

/**
 * Singleton adapter over the time sheet lines (getTimeSheet / getMyTimeSheet, and the ones added).
 */
class TimeSheetTableAdapter private constructor(context: Context)
    : RowTable<TimeSheet>(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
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

    override fun toValues(item: TimeSheet) = ContentValues().apply {
        put(COL_PROJECT_DATE, item.projectDate)
        put(COL_PROJECT_ID, item.projectId)
        put(COL_CAT_ID, item.catId)
        put(COL_GROUP_ID, item.groupId)
        put(COL_DURATION, item.duration)
        put(COL_COMMENT, item.comment)
    }

    override fun read(cursor: Cursor) = TimeSheet().apply {
        projectDate = cursor.long(COL_PROJECT_DATE)
        projectId = cursor.long(COL_PROJECT_ID)
        catId = cursor.long(COL_CAT_ID)
        groupId = cursor.long(COL_GROUP_ID)
        duration = cursor.getFloat(cursor.getColumnIndex(COL_DURATION))
        comment = cursor.text(COL_COMMENT)
    }

    /** The group's lines, latest day first. */
    fun getByGroupId(groupId: Long): ArrayList<TimeSheet> =
            query("$COL_GROUP_ID=?", arrayOf(groupId.toString()), "$COL_PROJECT_DATE DESC")

    /**
     * Empties the table before the server's lines are added again. TimeSheet has no id or sent
     * flag that could mark a local line to keep, and every line added here has been sent, so every
     * line goes.
     */
    fun clearForUpdate(): Boolean = clear()
}
