/*
 * Stores the client portal's messages, each with its creator, text, attached file and date, one
 * row per message id tagged with its project id. add maps the list to rows and writes them in one
 * bulkInsert. clear deletes one project's messages. The id column is the primary key, so a
 * project's messages are cleared before they are added again; otherwise stored ids would collide
 * with the new rows.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crmclient.Message

/**
 * Singleton adapter over the client portal's messages table; rows are kept per project.
 */
class MessageTableAdapter private constructor(private val context: Context) {

    /**
     * The array has exactly one slot per message, filled in order. For five messages i runs from 0
     * to 4, so requireNoNulls passes and the provider's bulkInsert count is returned.
     */
    fun add(messages: List<Message>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(messages.size)

        var i = 0
        for (message in messages) {
            val values = ContentValues()

            values.put(COL_ID, message.id)
            values.put(COL_DATE, message.date)
            values.put(COL_CREATOR, message.creator)
            values.put(COL_MESSAGE, message.message)
            values.put(COL_FILE, message.file)
            values.put(COL_PROJECT_ID, message.projectId)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun clear(projectId: String): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // A project with no stored messages makes delete report 0, which gives false.
        return context.contentResolver.delete(url, "$COL_PROJECT_ID=?", arrayOf(projectId)) > 0
    }

    companion object {
        const val TABLE_NAME = "messages"
        const val COL_ID = "id"
        const val COL_DATE = "date"
        const val COL_CREATOR = "creator"
        const val COL_MESSAGE = "message"
        const val COL_FILE = "file"
        const val COL_PROJECT_ID = "project_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text primary key, " +
                COL_DATE + " integer, " +
                COL_CREATOR + " text, " +
                COL_MESSAGE + " text, " +
                COL_FILE + " text, " +
                COL_PROJECT_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: MessageTableAdapter? = null

        @JvmStatic
        fun getInstance(): MessageTableAdapter {
            if (instance == null) instance = MessageTableAdapter(IApplication.mInstance.applicationContext)

            return instance!!
        }
    }
}
