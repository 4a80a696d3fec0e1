/*
 * Binds the message_list table to GroupMessageTable by passing it the URI built from
 * ContentProviderDB.CONTENT_URI and the table name; all of the table's columns come from
 * GroupMessageTable.COLUMNS.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.GroupMessageTable

/**
 * The messages of the user's formation groups.
 */
class MessageTableAdapter private constructor(context: Context)
    : GroupMessageTable(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        const val TABLE_NAME = "message_list"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${GroupMessageTable.COLUMNS})"

        /**
         * The suppression covers a static field holding a Context; only the application context
         * goes into it.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: MessageTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): MessageTableAdapter {
            if (instance == null) instance = MessageTableAdapter(context.applicationContext)
            return instance!!
        }
    }
}
