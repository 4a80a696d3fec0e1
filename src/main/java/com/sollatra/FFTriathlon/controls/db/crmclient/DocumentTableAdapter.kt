/*
 * Stores the client portal's documents, one row per document id tagged with its project id, in the
 * documents table of the client portal provider. add turns each Document into a row and writes the
 * batch with a single bulkInsert. clear removes every document of one project. Since id is the
 * primary key, a project's old rows are cleared before its documents are written again, so reused
 * ids do not conflict.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crmclient.Document

/**
 * Singleton adapter over the client portal's documents table; rows are kept per project.
 */
class DocumentTableAdapter private constructor(private val context: Context) {

    /**
     * Fills one ContentValues per document in list order. A list of two gives a two-slot array
     * with no empty slot, which requireNoNulls accepts. The return value is whatever count
     * bulkInsert reports, and an empty list sends zero rows.
     */
    fun add(documents: List<Document>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(documents.size)

        var i = 0
        for (document in documents) {
            val values = ContentValues()

            values.put(COL_ID, document.id)
            values.put(COL_DATE, document.date)
            values.put(COL_TITLE, document.title)
            values.put(COL_FILE, document.file)
            values.put(COL_PROJECT_ID, document.projectId)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun clear(projectId: String): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only when at least one row with this project_id was deleted.
        return context.contentResolver.delete(url, "$COL_PROJECT_ID=?", arrayOf(projectId)) > 0
    }

    companion object {
        const val TABLE_NAME = "documents"
        const val COL_ID = "id"
        const val COL_DATE = "date"
        const val COL_TITLE = "title"
        const val COL_FILE = "file"
        const val COL_PROJECT_ID = "project_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text primary key, " +
                COL_DATE + " integer, " +
                COL_TITLE + " text, " +
                COL_FILE + " text, " +
                COL_PROJECT_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: DocumentTableAdapter? = null

        @JvmStatic
        fun getInstance(): DocumentTableAdapter {
            if (instance == null) instance = DocumentTableAdapter(IApplication.mInstance.applicationContext)

            return instance!!
        }
    }
}
