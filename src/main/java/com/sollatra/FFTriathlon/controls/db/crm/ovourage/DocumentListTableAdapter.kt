/*
 * Keeps document rows per ovourage id in the doc_list2 table, going through the app's content
 * provider at CONTENT_URI with the table name appended in each public method. add turns each Doc
 * into a ContentValues row and sends the whole batch in one bulkInsert. get reads one ovourage
 * id's rows sorted by title and rebuilds each Doc in getItemCursor, which also looks up the file
 * path through DocumentDownloadedTableAdapter. clear and remove delete rows and report whether at
 * least one went. getInstance shares one adapter bound to the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.Doc

class DocumentListTableAdapter private constructor(private val context: Context) {
    fun add(items: List<Doc>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )
        // The array is sized to items.size and each slot is replaced by index, so an empty list
        // sends zero rows; the result is the row count the provider reports.
        val valuesList = Array(items.size) { ContentValues() }
        items.forEachIndexed { index, staff ->
            val values = ContentValues()
            values.put(COL_OVOURAGE_ID, staff.ovourageId)
            values.put(COL_TITLE, staff.title)
            values.put(COL_ID, staff.id)
            values.put(COL_FILE, staff.file)
            // The Boolean is stored as 1 or 0 because the column is integer; getItemCursor turns
            // only 1 back into true.
            values.put(COL_IS_APP, if (staff.isApp) 1 else 0)
            values.put(COL_DATE_MODIFIED, staff.dateModified)
            values.put(COL_MODIFIER, staff.modifier)
            valuesList[index] = values
        }
        return context.contentResolver.bulkInsert(uri, valuesList)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )
        // A null selection deletes every row; an already empty table returns false because the
        // count is 0.
        return context.contentResolver.delete(uri, null, null) > 0
    }

    fun remove(ovourageId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )
        // The clause is the column joined to the number, e.g. 42 gives "ovourage_id=42", with no
        // selection arguments.
        val whereClause = StringBuilder()
        with(whereClause) {
            append(COL_OVOURAGE_ID)
            append("=")
            append(ovourageId)
        }
        return context.contentResolver.delete(uri, whereClause.toString(), null) > 0
    }

    operator fun get(ovourageId: Long): ArrayList<Doc> {
        val documentList = ArrayList<Doc>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )
        val whereClause = StringBuilder()
        with(whereClause) {
            append(COL_OVOURAGE_ID)
            append("=")
            append(ovourageId)
        }
        val cursor = context.contentResolver.query(uri, null, whereClause.toString(), null,
            COL_TITLE)
        // A null cursor from the resolver makes !! throw a NullPointerException instead of
        // returning an empty list.
        cursor!!
        while (cursor.moveToNext()) {
            val doc: Doc = getItemCursor(cursor)
            documentList.add(doc)
        }
        cursor.close()
        return documentList
    }

    fun getCount(userId: String): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )
        // The string is written into the SQL as given, e.g. "1" gives "is_app=1"; only ovourage_id
        // is projected and the title order does not change the count.
        val whereClause = StringBuilder()
        with(whereClause) {
            append(COL_IS_APP)
            append("=")
            append(userId)
        }
        val cursor: Cursor = context.contentResolver.query(uri, arrayOf(COL_OVOURAGE_ID),
            whereClause.toString(), null, COL_TITLE)!!
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Columns are found by name on each row, so this needs the full projection that get passes as
     * null.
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
        // Each row costs one extra lookup in the downloaded-documents adapter, keyed by this doc's
        // id.
        doc.filePath = DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance).get(doc.id)
        return doc
    }

    companion object {

        const val TABLE_NAME = "doc_list2"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_FILE = "file"
        const val COL_IS_APP = "is_app"
        const val COL_DATE_MODIFIED = "date_modified"
        const val COL_MODIFIER = "modifier"

        /**
         * id is the primary key, so one document id can exist only once in this table.
         */
        const val CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID
                + " integer primary key, " + COL_OVOURAGE_ID + " integer, " + COL_TITLE
                + " text, " + COL_FILE + " text, " + COL_IS_APP + " integer, "
                + COL_DATE_MODIFIED + " integer, " + COL_MODIFIER + " text)")

        private var instance: DocumentListTableAdapter? = null
        @JvmStatic
        fun getInstance(context: Context): DocumentListTableAdapter {
            if (instance == null) {
                val applicationContext = context.applicationContext
                instance = DocumentListTableAdapter(applicationContext)
            }
            return instance!!
        }
    }
}
