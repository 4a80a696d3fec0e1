/*
 * Stores event templates as rows of event_templates, and empties that table, both through the
 * app's content provider. Each Event keeps only its creator, its group, and its begin and end
 * times; each time is split into a date, an hour and a minute column. add writes one row per event
 * with a single bulkInsert, and clear removes all rows. The shared adapter from getInstance is
 * bound to the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Event

/**
 * Singleton adapter over the event templates (digitalGroupGetEventTemplateList); the class name keeps its "Temlate" spelling.
 */
class EventTemlateTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "event_templates"
        const val COL_CREATOR_ID = "creator_id"
        const val COL_GROUP_ID = "group_id"
        const val COL_BEGIN_DATE = "begin_date"
        const val COL_BEGIN_HOUR = "begin_hour"
        const val COL_BEGIN_MINUTE = "begin_minute"
        const val COL_END_DATE = "end_date"
        const val COL_END_HOUR = "end_hour"
        const val COL_END_MINUTE = "end_minute"

        /**
         * All columns are integers and none is a key, so the same template can be stored more than
         * once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_CREATOR_ID integer, $COL_GROUP_ID integer, " +
                "$COL_BEGIN_DATE integer, $COL_BEGIN_HOUR integer, $COL_BEGIN_MINUTE integer, " +
                "$COL_END_DATE integer, $COL_END_HOUR integer, $COL_END_MINUTE integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: EventTemlateTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): EventTemlateTableAdapter {
            if (instance == null) instance = EventTemlateTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<Event>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val event = items[i]
            val values = ContentValues()
            values.put(COL_CREATOR_ID, event.creatorId)
            values.put(COL_GROUP_ID, event.groupId)
            values.put(COL_BEGIN_DATE, event.beginDate)
            values.put(COL_BEGIN_HOUR, event.beginHour)
            values.put(COL_BEGIN_MINUTE, event.beginMinute)
            values.put(COL_END_DATE, event.endDate)
            values.put(COL_END_HOUR, event.endHour)
            values.put(COL_END_MINUTE, event.endMinute)
            values
        }
        // Returns the row count the provider reports for this one batch.
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only when at least one row was deleted.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
