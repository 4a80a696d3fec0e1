/*
 * Keeps the local file path of each downloaded store document in a two-column table keyed by
 * document id. add writes a Doc's path under its id, and get reads the path back by id.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.objects.crm.Doc

/**
 * The local paths of the downloaded store documents, keyed by document id.
 */
class DocumentDownloadedTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: DocumentDownloadedTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DocumentDownloadedTableAdapter {
            // The application context is kept so the shared instance never holds an activity.
            instance = instance ?: DocumentDownloadedTableAdapter(context.applicationContext)
            return instance as DocumentDownloadedTableAdapter
        }

        const val TABLE_NAME = "downloaded_docs"
        const val COL_DOC_ID = "doc_id"
        const val COL_PATH = "file_path"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_DOC_ID integer primary key, " +
                "$COL_PATH text)"
    }

    fun add(item: Doc) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues().apply {
            put(COL_PATH, item.filePath)
            put(COL_DOC_ID, item.id)
        }
        context.contentResolver.insert(uri, values)
    }

    /**
     * The path stored for this document, or null when none is.
     */
    fun get(docId: Long): String? {
        var value: String? = null
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The !! throws if the provider returns no cursor. Only the path column is projected, and
        // for an unknown id moveToFirst fails, leaving null.
        val cursor = context.contentResolver.query(uri, arrayOf(COL_PATH), "$COL_DOC_ID=?", arrayOf(docId.toString()), null)!!
        if (cursor.moveToFirst()) {
            value = cursor.getString(0)
        }
        cursor.close()
        return value
    }
}
