package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Event

import java.util.ArrayList

/**
 * The formation events shown on the home calendar.
 */
class EventTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: EventTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): EventTableAdapter {
            instance = instance ?: EventTableAdapter(context.applicationContext)
            return instance as EventTableAdapter
        }

        const val TABLE_NAME = "event_list"
        const val COL_CREATOR_ID = "creator_id"
        const val COL_GROUP_ID = "group_id"
        const val COL_BEGIN_DATE = "begin_date"
        const val COL_BEGIN_HOUR = "begin_hour"
        const val COL_BEGIN_MINUTE = "begin_minute"
        const val COL_END_DATE = "end_date"
        const val COL_END_HOUR = "end_hour"
        const val COL_END_MINUTE = "end_minute"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_CREATOR_ID integer, " +
                "$COL_GROUP_ID integer, " +
                "$COL_BEGIN_DATE integer, " +
                "$COL_BEGIN_HOUR integer, " +
                "$COL_BEGIN_MINUTE integer, " +
                "$COL_END_DATE integer, " +
                "$COL_END_HOUR integer, " +
                "$COL_END_MINUTE integer)"
    }

    /**
     * Every event, earliest first, or an empty list.
     */
    val all: ArrayList<Event>
        get() {
            val items = arrayListOf<Event>()
            val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
            val cursor = context.contentResolver.query(uri, null, null, null, COL_BEGIN_DATE)!!
            while (cursor.moveToNext()) {
                items.add(getItemCursor(cursor))
            }
            cursor.close()
            return items
        }

    fun add(items: List<Event>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_CREATOR_ID, item.creatorId)
                put(COL_GROUP_ID, item.groupId)
                put(COL_BEGIN_DATE, item.beginDate)
                put(COL_BEGIN_HOUR, item.beginHour)
                put(COL_BEGIN_MINUTE, item.beginMinute)
                put(COL_END_DATE, item.endDate)
                put(COL_END_HOUR, item.endHour)
                put(COL_END_MINUTE, item.endMinute)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    private fun getItemCursor(cursor: Cursor): Event {
        return Event().apply {
            creatorId = cursor.getLong(cursor.getColumnIndex(COL_CREATOR_ID))
            groupId = cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID))
            beginDate = cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE))
            beginHour = cursor.getInt(cursor.getColumnIndex(COL_BEGIN_HOUR))
            beginMinute = cursor.getInt(cursor.getColumnIndex(COL_BEGIN_MINUTE))
            endDate = cursor.getLong(cursor.getColumnIndex(COL_END_DATE))
            endHour = cursor.getInt(cursor.getColumnIndex(COL_END_HOUR))
            endMinute = cursor.getInt(cursor.getColumnIndex(COL_END_MINUTE))
        }
    }
}
