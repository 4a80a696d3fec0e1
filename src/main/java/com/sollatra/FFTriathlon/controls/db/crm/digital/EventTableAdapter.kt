/*
 * Names the event_list table and hands its uri to GroupEventTable, which does the row work. The
 * schema comes from GroupEventTable.COLUMNS, so this table's columns change whenever that shared
 * list does.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.GroupEventTable

/**
 * The digital group and profile events (profileGetEventList, and the ones added).
 */
class EventTableAdapter private constructor(context: Context)
    : GroupEventTable(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        const val TABLE_NAME = "event_list"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${GroupEventTable.COLUMNS})"

        @SuppressLint("StaticFieldLeak")
        private var instance: EventTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): EventTableAdapter {
            // Built once, on the application context.
            if (instance == null) instance = EventTableAdapter(context.applicationContext)
            return instance!!
        }
    }
}
