/*
 * Stores the client portal's tickets, one row per ticket id tagged with its project id. add maps
 * each Ticket to a row, writing the blouquant boolean as 1 or 0 and the other fields unchanged,
 * and sends the batch through one bulkInsert. clear deletes all tickets of one project. The
 * category is copied as a name into category_name, with no column pointing to a row of the ticket
 * categories table. The id column is the primary key, so a project's tickets are cleared before
 * they are rewritten.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crmclient.Ticket

/**
 * Singleton adapter over the client portal's tickets table; rows are kept per project.
 */
class TicketTableAdapter private constructor(private val context: Context) {

    /**
     * Fills exactly one slot per ticket in list order, so requireNoNulls always passes. The method
     * returns the count reported by bulkInsert. An empty list writes nothing.
     */
    fun add(tickets: List<Ticket>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(tickets.size)

        var i = 0
        for (ticket in tickets) {
            val values = ContentValues()

            values.put(COL_ID, ticket.id)
            values.put(COL_CATEGORY_NAME, ticket.categoryName)
            values.put(COL_DATE, ticket.date)
            // true is stored as 1 and false as 0 in the integer column.
            values.put(COL_IS_BLOUQUANT, if (ticket.blouquant) 1 else 0)
            values.put(COL_TITLE, ticket.title)
            values.put(COL_DESCRIPTION, ticket.description)
            values.put(COL_CLOSE_DATE, ticket.closeDate)
            values.put(COL_CODE, ticket.code)
            values.put(COL_STATUS, ticket.status)
            values.put(COL_FILE, ticket.file)
            values.put(COL_PROJECT_ID, ticket.projectId)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun clear(projectId: String): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Removes every ticket whose project_id equals the argument. The result is true when at
        // least one was deleted.
        return context.contentResolver.delete(url, "$COL_PROJECT_ID=?", arrayOf(projectId)) > 0
    }

    companion object {
        const val TABLE_NAME = "tickets"
        const val COL_ID = "id"
        const val COL_CATEGORY_NAME = "category_name"
        const val COL_DATE = "date"
        const val COL_IS_BLOUQUANT = "is_blouquant"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_CLOSE_DATE = "close_date"
        const val COL_CODE = "code"
        const val COL_STATUS = "status"
        const val COL_FILE = "file"
        const val COL_PROJECT_ID = "project_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text primary key, " +
                COL_CATEGORY_NAME + " text, " +
                COL_DATE + " integer, " +
                COL_IS_BLOUQUANT + " integer, " +
                COL_TITLE + " text, " +
                COL_DESCRIPTION + " text, " +
                COL_CLOSE_DATE + " integer, " +
                COL_CODE + " text, " +
                COL_STATUS + " integer, " +
                COL_FILE + " text, " +
                COL_PROJECT_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TicketTableAdapter? = null

        @JvmStatic
        fun getInstance(): TicketTableAdapter {
            // Lazily created from the application context and reused on later calls.
            if (instance == null) instance = TicketTableAdapter(IApplication.mInstance.applicationContext)

            return instance!!
        }
    }
}
