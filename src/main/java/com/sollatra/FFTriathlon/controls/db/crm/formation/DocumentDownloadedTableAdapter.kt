/*
 * Keeps a local table that maps a document id to the path of its downloaded file. Every call
 * reaches it through the content resolver, using a URI made from ContentProviderDB.CONTENT_URI
 * plus the table name. DocumentListTableAdapter calls get for each Doc it builds.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Doc

class DocumentDownloadedTableAdapter private constructor(private val context: Context) {
    companion object {
        /**
         * Built once from the application context by the first getInstance call; later calls
         * return it and ignore the context they pass.
         */
        private var instance: DocumentDownloadedTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DocumentDownloadedTableAdapter {
            instance = instance ?: DocumentDownloadedTableAdapter(context.applicationContext)
            return instance as DocumentDownloadedTableAdapter
        }

        const val TABLE_NAME = "downloaded_docs"
        const val COL_DOC_ID = "doc_id"
        const val COL_PATH = "file_path"

        /**
         * doc_id is the primary key, so the table holds at most one path per document id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_DOC_ID integer primary key, " +
                "$COL_PATH text)"
    }

    /**
     * Turns each Doc into one ContentValues in list order and sends them in a single bulkInsert,
     * returning the resolver's count of rows created.
     */
    fun add(items: List<Doc>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_PATH, item.filePath)
                put(COL_DOC_ID, item.id)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun add(item: Doc) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues().apply {
            put(COL_PATH, item.filePath)
            put(COL_DOC_ID, item.id)
        }
        context.contentResolver.insert(uri, values)
    }

    fun clear() : Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val result = context.contentResolver.delete(uri, null, null)
        // True only if at least one row was deleted, so clearing an already empty table returns
        // false.
        return result > 0
    }

    /**
     * Returns file_path from the first row whose doc_id equals docId, or null when no row matches.
     */
    fun get(docId: Long): String? {
        var value: String? = null
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "$COL_DOC_ID=" + docId, null, null)!!
        if (cursor.moveToNext()) {
            value = cursor.getString(cursor.getColumnIndex(COL_PATH))
        }
        cursor.close()
        return value
    }
}
