/*
 * Keeps the document list in the doc_list2 table through the app's content provider and reads it
 * back as Doc objects. Every method builds the same table URI by appending TABLE_NAME to
 * ContentProviderDB.CONTENT_URI, so inserts, deletes and queries all go through the content
 * resolver. Reads pass each cursor row to getItemCursor, which also asks
 * DocumentDownloadedTableAdapter for the local path of that document id. One shared instance is
 * kept, and it holds the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.Doc

class DocumentListTableAdapter private constructor(private val context: Context) {

    /**
     * Builds one ContentValues per Doc in list order and inserts them all with a single
     * bulkInsert. isApp is stored as 1 or 0. The result is the row count that the resolver
     * reports, and an empty list sends an empty array.
     */
    fun add(items: List<Doc>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val arrayContentValues = arrayOfNulls<ContentValues>(items.size)

        for (i in items.indices) {
            val item = items[i]
            val values = ContentValues()

            values.put(COL_OVOURAGE_ID, item.ovourageId)
            values.put(COL_TITLE, item.title)
            values.put(COL_ID, item.id)
            values.put(COL_FILE, item.file)
            values.put(COL_IS_APP, if (item.isApp) 1 else 0)
            values.put(COL_DATE_MODIFIED, item.dateModified)
            values.put(COL_MODIFIER, item.modifier)

            arrayContentValues[i] = values
        }

        return context.contentResolver.bulkInsert(uri, arrayContentValues)
    }

    /**
     * Deletes every row in the table. It returns false when the table was already empty, so false
     * does not by itself mean the call failed.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val count = context.contentResolver.delete(uri, null, null)

        return count > 0
    }

    fun remove(ovourageId: Long): Boolean {

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The id is a Long, so writing it straight into the selection gives a plain numeric
        // comparison; for example, 42 becomes ovourage_id=42.
        val selection = "$COL_OVOURAGE_ID=$ovourageId"

        val count = context.contentResolver.delete(uri, selection, null)

        return count > 0
    }


    /**
     * Returns the documents for one ovourage id, sorted by title. It returns an empty list when no
     * row matches and throws NullPointerException when the resolver gives no cursor.
     */
    operator fun get(ovourageId: Long): ArrayList<Doc> {
        val items = ArrayList<Doc>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, COL_OVOURAGE_ID + "=" + ovourageId, null, COL_TITLE)


        while (cursor?.moveToNext() ?: throw NullPointerException()) {
            items.add(getItemCursor(cursor))
        }

        cursor.close()

        return items
    }


    /**
     * Counts the rows whose is_app value equals the bound argument. Only the row count is used, so
     * the query asks for one column. The !! makes it throw when no cursor comes back.
     */
    fun getCount(userId: String): Int {

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(
                uri,
                arrayOf(COL_OVOURAGE_ID),
                "$COL_IS_APP=?",
                arrayOf(userId),
                COL_TITLE)

        val count = cursor!!.count
        cursor.close()

        return count

    }


    /**
     * The query passes a null projection, so it returns every column and each index lookup here
     * finds its column. is_app reads as true only when the stored value is exactly 1. filePath
     * needs one more call into DocumentDownloadedTableAdapter for each mapped row.
     */
    private fun getItemCursor(cursor: Cursor): Doc {
        val doc = Doc()
        doc.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        doc.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        doc.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
        doc.file = cursor.getString(cursor.getColumnIndex(COL_FILE))
        doc.isApp = cursor.getInt(cursor.getColumnIndex(COL_IS_APP)) == 1
        doc.dateModified = cursor.getLong(cursor.getColumnIndex(COL_DATE_MODIFIED))
        doc.modifier = cursor.getString(cursor.getColumnIndex(COL_MODIFIER))

        doc.filePath = DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance).get(doc.id)
        return doc
    }

    companion object {

        private var instance: DocumentListTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DocumentListTableAdapter {
            // The first caller's context is converted to the application context and kept. Later
            // calls ignore their context argument.
            if (instance == null) {
                instance = DocumentListTableAdapter(context.applicationContext)
            }

            return instance as DocumentListTableAdapter
        }



        /**
         * Les différentes infos de la table
         */

        const val TABLE_NAME = "doc_list2"

        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_TITLE = "title"
        const val COL_ID = "id"
        const val COL_FILE = "file"
        const val COL_IS_APP = "is_app"
        const val COL_DATE_MODIFIED = "date_modified"
        const val COL_MODIFIER = "modifier"

        /**
         * id is the primary key, so the table cannot hold two rows with the same document id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" + COL_ID + " integer primary key, " +
                COL_OVOURAGE_ID + " integer, " +
                COL_TITLE + " text, " +
                COL_FILE + " text, " +
                COL_IS_APP + " integer, " +
                COL_DATE_MODIFIED + " integer, " +
                COL_MODIFIER + " text)"

    }
}
