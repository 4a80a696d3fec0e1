/*
 * Records, for each pairing of event and form, its group, category, period, event title and begin
 * date in form_event through the content provider. add writes a list in one bulk insert, clear
 * deletes all rows, and getPeriodId looks a period up by event and form. getInstance shares one
 * adapter on the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.FormEvent

/**
 * Which form is filled at which event, and in which period.
 */
class FormEventTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: FormEventTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormEventTableAdapter {
            instance = instance ?: FormEventTableAdapter(context.applicationContext)
            return instance as FormEventTableAdapter
        }

        const val TABLE_NAME = "form_event"
        const val COL_EVENT_ID = "event_id"
        const val COL_GROUP_ID = "group_id"
        const val COL_FORM_ID = "form_id"
        const val COL_CAT_ID = "cat_id"
        const val COL_PERIOD_ID = "period_id"
        const val COL_EVENT_TITLE = "event_title"
        const val COL_BEGIN_DATE = "begin_date"

        /**
         * No key is declared, so one event and form pair may sit in several rows; getPeriodId then
         * uses whichever row the cursor returns first.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_EVENT_ID integer, " +
                "$COL_GROUP_ID integer, " +
                "$COL_FORM_ID integer, " +
                "$COL_CAT_ID integer, " +
                "$COL_PERIOD_ID integer, " +
                "$COL_EVENT_TITLE text, " +
                "$COL_BEGIN_DATE integer)"
    }

    /**
     * The nested event and category are not stored.
     */
    fun add(items: List<FormEvent>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_EVENT_ID, item.eventId)
                put(COL_GROUP_ID, item.groupId)
                put(COL_FORM_ID, item.formId)
                put(COL_CAT_ID, item.catId)
                put(COL_PERIOD_ID, item.periodId)
                put(COL_EVENT_TITLE, item.eventTitle)
                put(COL_BEGIN_DATE, item.beginDate)
            }
        })
        // Returns the inserted count the resolver reports.
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * The period of a form at an event, or 0 when no row links them.
     */
    fun getPeriodId(eventId: Long, formId: Long): Long {
        // Stays 0 when no row matches, so a missing link and a stored period of 0 look the same to
        // callers.
        var value = 0L
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Both ids are bound as text; the integer affinity of event_id and form_id makes SQLite
        // compare them as numbers, so event 12 and form 3 match rows holding 12 and 3.
        val cursor = context.contentResolver.query(uri, arrayOf(COL_PERIOD_ID), "$COL_EVENT_ID=? AND $COL_FORM_ID=?",
                arrayOf(eventId.toString(), formId.toString()), null)!!
        // With no match moveToFirst returns false and the default is kept; otherwise only the
        // first row is read.
        if (cursor.moveToFirst()) {
            value = cursor.getLong(0)
        }
        cursor.close()
        return value
    }
}
