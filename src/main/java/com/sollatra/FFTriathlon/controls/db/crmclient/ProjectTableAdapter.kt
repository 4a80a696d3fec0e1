/*
 * Keeps the client portal's projects, one row per project id, with five 1/0 columns and four
 * version numbers per project. add converts each Project into a row and writes the batch with one
 * bulkInsert. getAll reads the whole table back sorted by name and rebuilds each Project through
 * getItemCursor, which turns the 1/0 columns back into booleans. delete removes a single project
 * by id. The other crmclient tables tag their rows with these same ids in their project_id column.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crmclient.Project

import java.util.ArrayList

/**
 * Singleton adapter over the client portal's projects table, keyed by project id.
 */
class ProjectTableAdapter private constructor(private val context: Context) {

    /**
     * Each boolean is written as 1 or 0 into its integer column, so bill = true and quote = false
     * store is_bill 1 and is_quote 0. Version numbers and the begin date go in unchanged. The
     * array has one slot per project, filled in order, so requireNoNulls never sees a gap. The
     * method returns the count bulkInsert reports.
     */
    fun add(projects: List<Project>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(projects.size)

        var i = 0
        for (project in projects) {
            val values = ContentValues()

            values.put(COL_ID, project.id)
            values.put(COL_NAME, project.name)
            values.put(COL_BEGIN_DATE, project.beginDate)
            values.put(COL_IS_BILL, if (project.bill) 1 else 0)
            values.put(COL_IS_QUOTE, if (project.quote) 1 else 0)
            values.put(COL_IS_TICKET, if (project.ticket) 1 else 0)
            values.put(COL_IS_MESSAGE, if (project.message) 1 else 0)
            values.put(COL_IS_DOC, if (project.doc) 1 else 0)
            values.put(COL_MESSAGE_VERSION, project.messageVersion)
            values.put(COL_BILL_VERSION, project.billVersion)
            values.put(COL_TICKET_VERSION, project.ticketVersion)
            values.put(COL_DOCUMENT_VERSION, project.documentVersion)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    /**
     * The Long id is turned into text to match the text id column. For example 7 becomes "7",
     * which matches a stored id of "7" but not "07". The result is true when a row was deleted.
     */
    fun delete(id: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, "$COL_ID=?", arrayOf(id.toString())) > 0
    }

    fun getAll(): ArrayList<Project> {
        val projects = ArrayList<Project>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Sorted by name, ascending by default. The !! throws NullPointerException if the provider
        // gives back no cursor.
        val cursor = context.contentResolver.query(url, null, null, null, COL_NAME)!!

        // moveToNext starts before the first row, so every row is visited once and an empty table
        // yields an empty list.
        while (cursor.moveToNext()) {
            projects.add(getItemCursor(cursor))
        }

        cursor.close()

        return projects
    }

    /**
     * Reads whichever row the cursor is positioned on; the caller does the moving. Columns are
     * looked up by name, so the table's column order does not matter. A flag reads true only when
     * its column holds exactly 1, so 0 or any other value reads false.
     */
    private fun getItemCursor(cursor: Cursor): Project {
        val project = Project()

        project.id = cursor.getString(cursor.getColumnIndex(COL_ID))
        project.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        project.beginDate = cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE))
        project.bill = cursor.getInt(cursor.getColumnIndex(COL_IS_BILL)) == 1
        project.quote = cursor.getInt(cursor.getColumnIndex(COL_IS_QUOTE)) == 1
        project.ticket = cursor.getInt(cursor.getColumnIndex(COL_IS_TICKET)) == 1
        project.message = cursor.getInt(cursor.getColumnIndex(COL_IS_MESSAGE)) == 1
        project.doc = cursor.getInt(cursor.getColumnIndex(COL_IS_DOC)) == 1
        project.messageVersion = cursor.getLong(cursor.getColumnIndex(COL_MESSAGE_VERSION))
        project.billVersion = cursor.getLong(cursor.getColumnIndex(COL_BILL_VERSION))
        project.ticketVersion = cursor.getLong(cursor.getColumnIndex(COL_TICKET_VERSION))
        project.documentVersion = cursor.getLong(cursor.getColumnIndex(COL_DOCUMENT_VERSION))

        return project
    }

    companion object {
        const val TABLE_NAME = "projects"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_BEGIN_DATE = "begin_date"
        const val COL_IS_BILL = "is_bill"
        const val COL_IS_QUOTE = "is_quote"
        const val COL_IS_TICKET = "is_ticket"
        const val COL_IS_MESSAGE = "is_message"
        const val COL_IS_DOC = "is_doc"
        const val COL_MESSAGE_VERSION = "message_version"
        const val COL_BILL_VERSION = "bill_version"
        const val COL_TICKET_VERSION = "ticket_version"
        const val COL_DOCUMENT_VERSION = "document_version"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text primary key, " +
                COL_NAME + " text, " +
                COL_BEGIN_DATE + " integer, " +
                COL_IS_BILL + " integer, " +
                COL_IS_QUOTE + " integer, " +
                COL_IS_TICKET + " integer, " +
                COL_IS_MESSAGE + " integer, " +
                COL_IS_DOC + " integer, " +
                COL_MESSAGE_VERSION + " integer, " +
                COL_BILL_VERSION + " integer, " +
                COL_TICKET_VERSION + " integer, " +
                COL_DOCUMENT_VERSION + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ProjectTableAdapter? = null

        @JvmStatic
        fun getInstance(): ProjectTableAdapter {
            // Created on the first call from the application context and kept for every later
            // call.
            if (instance == null) instance = ProjectTableAdapter(IApplication.mInstance.applicationContext)

            return instance!!
        }
    }
}
