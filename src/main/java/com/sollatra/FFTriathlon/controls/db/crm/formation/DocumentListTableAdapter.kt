/*
 * Stores the documents listed for each ovourage id in a local table, and rebuilds Doc objects from
 * it through the content resolver. add writes a whole list in one bulk insert. get filters by
 * ovourage id, sorts by title and fills each Doc's filePath from DocumentDownloadedTableAdapter. A
 * Doc therefore carries a local path only if that other table already holds a row for its id.
 * clear empties the table, remove drops the rows of one ovourage id, and getCount counts the rows
 * that match a selection.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crm.Doc

import java.util.ArrayList

class DocumentListTableAdapter private constructor(private val context: Context) {
    companion object {
        /**
         * Created once from the application context on the first getInstance call; later calls
         * reuse it whatever context they pass.
         */
        private var instance: DocumentListTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DocumentListTableAdapter {
            instance = instance ?: DocumentListTableAdapter(context.applicationContext)
            return instance as DocumentListTableAdapter
        }

        const val TABLE_NAME = "doc_list2"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_FILE = "file"
        const val COL_DATE_MODIFIED = "date_modified"
        const val COL_IS_APP = "is_app"
        const val COL_MODIFIER = "modifier"

        /**
         * id is the primary key, while ovourage_id groups documents and is the column that get and
         * remove filter on.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID integer primary key, " +
                "$COL_OVOURAGE_ID integer, " +
                "$COL_TITLE text, " +
                "$COL_FILE text, " +
                "$COL_IS_APP integer, " +
                "$COL_DATE_MODIFIED integer, " +
                "$COL_MODIFIER text)"
    }

    fun add(items: List<Doc>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_OVOURAGE_ID, item.ovourageId)
                put(COL_TITLE, item.title)
                put(COL_ID, item.id)
                put(COL_FILE, item.file)
                // isApp is stored as 1 or 0; getItemCursor reads only 1 back as true.
                put(COL_IS_APP, if (item.isApp) 1 else 0)
                put(COL_DATE_MODIFIED, item.dateModified)
                put(COL_MODIFIER, item.modifier)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear() : Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val result = context.contentResolver.delete(uri, null, null)
        return result > 0
    }

    /**
     * Deletes every row for that ovourage id; returns false when no row matched.
     */
    fun remove(ovourageId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val result = context.contentResolver.delete(uri, "$COL_OVOURAGE_ID=" + ovourageId, null)
        return result > 0
    }

    fun get(ovourageId: Long): ArrayList<Doc> {
        val items = arrayListOf<Doc>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Sorted by title, so the list comes back in title order rather than in insertion order.
        val cursor = context.contentResolver.query(uri, null, "$COL_OVOURAGE_ID=" + ovourageId, null, COL_TITLE)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Maps the cursor's current row to a Doc by column name; get moves the cursor and closes it.
     */
    private fun getItemCursor(cursor: Cursor): Doc {
        return Doc().apply {
            ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
            id = cursor.getLong(cursor.getColumnIndex(COL_ID))
            title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
            file = cursor.getString(cursor.getColumnIndex(COL_FILE))
            isApp = cursor.getInt(cursor.getColumnIndex(COL_IS_APP)) == 1
            dateModified = cursor.getLong(cursor.getColumnIndex(COL_DATE_MODIFIED))
            modifier = cursor.getString(cursor.getColumnIndex(COL_MODIFIER))
            // Runs one extra query per row, looking up the downloaded path by this row's id
            // through the application instance rather than this adapter's context. The value is
            // null when no path was recorded.
            filePath = DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance).get(id)
        }
    }

    fun getCount(userId: String): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Requests only one column because only the row count is used; userId goes into the
        // selection text as written, compared against is_app.
        val cursor = context.contentResolver.query(uri, arrayOf(COL_OVOURAGE_ID), "$COL_IS_APP=" + userId, null, COL_TITLE)!!
        val count = cursor.count
        cursor.close()
        return count
    }
}
