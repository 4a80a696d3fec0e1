/*
 * Stores the exchanges of client portal tickets. Each row links to its ticket through ticket_id
 * and records type, date, creator, content and file. Because the exchange objects carry no project
 * id, add stamps every row of one call with the projectId argument. clear later removes exactly
 * the rows stamped with a given project. The id column is the primary key, so that clear comes
 * before the same exchanges are added again.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crmclient.TicketExchange

/**
 * Singleton adapter over the client portal's ticket exchanges table. Exchanges carry no project
 * id, so the project they were fetched for is stored from the add argument.
 */
class TicketExchangeTableAdapter private constructor(private val context: Context) {

    /**
     * All rows of one call share the projectId passed in. For example, two exchanges added with
     * "12" both get project_id "12", even if their tickets belong elsewhere. The array gets one
     * slot per exchange, filled in order. The result is bulkInsert's count.
     */
    fun add(exchanges: List<TicketExchange>, projectId: String): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(exchanges.size)

        var i = 0
        for (exchange in exchanges) {
            val values = ContentValues()

            values.put(COL_ID, exchange.id)
            values.put(COL_TICKET_ID, exchange.ticketId)
            values.put(COL_TYPE, exchange.type)
            values.put(COL_DATE, exchange.date)
            values.put(COL_CREATOR, exchange.creator)
            values.put(COL_CONTENT, exchange.content)
            values.put(COL_FILE, exchange.file)
            values.put(COL_PROJECT_ID, projectId)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun clear(projectId: String): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Matches on the stamped project_id, not on ticket_id, so the exchanges of every ticket in
        // that project go at once.
        return context.contentResolver.delete(url, "$COL_PROJECT_ID=?", arrayOf(projectId)) > 0
    }

    companion object {
        const val TABLE_NAME = "ticket_exchanges"
        const val COL_ID = "id"
        const val COL_TICKET_ID = "ticket_id"
        const val COL_TYPE = "type"
        const val COL_DATE = "date"
        const val COL_CREATOR = "creator"
        const val COL_CONTENT = "content"
        const val COL_FILE = "file"
        const val COL_PROJECT_ID = "project_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text primary key, " +
                COL_TICKET_ID + " text, " +
                COL_TYPE + " text, " +
                COL_DATE + " integer, " +
                COL_CREATOR + " text, " +
                COL_CONTENT + " text, " +
                COL_FILE + " text, " +
                COL_PROJECT_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TicketExchangeTableAdapter? = null

        @JvmStatic
        fun getInstance(): TicketExchangeTableAdapter {
            // Built on first use from the application context; the same object is returned
            // afterwards.
            if (instance == null) instance = TicketExchangeTableAdapter(IApplication.mInstance.applicationContext)

            return instance!!
        }
    }
}
