/*
 * Reads and writes answer rows of the intel_responses table through the app's content provider;
 * each row holds an id, the answer text and the id of the question it answers. Every method builds
 * the table Uri by appending the table name to ContentProviderDB.CONTENT_URI and then makes one or
 * two resolver calls. Reads turn each cursor row into an IntelResponse through getItemCursor.
 * Instances come only from getInstance, which keeps a single adapter bound to the application
 * context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse

/**
 * The private constructor leaves getInstance as the only way to get an adapter, so all callers
 * share one.
 */
class IntelResponseTableAdapter private constructor(private var context: Context) {
    companion object {

        const val TABLE_NAME = "intel_responses"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_QUESTION_ID = "intel_id"
        /**
         * Only id is a primary key; intel_id is a plain integer column with no foreign key, so
         * removing a question does not by itself remove its answers here.
         */
        const val CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, $COL_QUESTION_ID integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: IntelResponseTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): IntelResponseTableAdapter {
            // The adapter keeps the application context rather than the caller's, so the static
            // field holds on to no Activity.
            if (instance == null) {
                instance = IntelResponseTableAdapter(context.applicationContext)
            }
            return instance as IntelResponseTableAdapter
        }

    }

    /**
     * Writes each item with its own responseId in one bulkInsert and returns the count the
     * provider reports; an empty list sends an empty array.
     */
    fun add(items: ArrayList<IntelResponse>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val nValuesArray = arrayOfNulls<ContentValues>(items.size)

        items.indices.forEach { i ->
            val obj = items[i]

            val values = ContentValues()
            values.put(COL_ID, obj.responseId)
            values.put(COL_TITLE, obj.response)
            values.put(COL_QUESTION_ID, obj.questionId)

            nValuesArray[i] = values
        }

        return context.contentResolver.bulkInsert(uri, nValuesArray)
    }

    fun add(item: IntelResponse): Long {

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val values = ContentValues()

        values.put(COL_TITLE, item.response)
        values.put(COL_QUESTION_ID, item.questionId)

        if (item.responseId != 0L) {
            values.put(COL_ID, item.responseId)
        } else {
            // No id yet: use one below the current smallest id
            val cursor = context.contentResolver.query(
                    uri,
                    arrayOf("MIN($COL_ID)"),
                    null,
                    null,
                    "$COL_TITLE"
            )

            // Example: a smallest stored id of 12 gives 11, and a smallest of -2 gives -3, so ids
            // made here fall below every existing one.
            if (cursor!!.moveToFirst()) {
                val minID = cursor.getLong(0)
                values.put(COL_ID, minID - 1)
            } else {
                // This branch runs only if the MIN query returns no row; the first local id is
                // then -1.
                values.put(COL_ID, -1)
            }
            cursor.close()
        }

        val insertId = context.contentResolver.insert(uri, values)
        // The new row id is read from the last segment of the Uri the provider returns; parseLong
        // throws if that segment is not a number.
        return java.lang.Long.parseLong(insertId!!.lastPathSegment)
    }

    /**
     * Changes only the answer text of the row whose id matches; its id and question link stay as
     * they were.
     */
    fun update(id: Long, response: String) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()

        values.put(COL_TITLE, response)

        val selectionClause = "$COL_ID=$id"

        context.contentResolver.update(uri, values, selectionClause, null)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes every row in the table; returns true when at least one was removed.
        val noteCount = context.contentResolver.delete(uri, null, null)
        return noteCount > 0
    }

    fun clear(questionId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Callers pass an intel id: the rows of that intel's questions go.
        val count = context.contentResolver.delete(uri, "$COL_QUESTION_ID IN (SELECT id FROM intel_questions WHERE intel_id=$questionId)", null)
        return count > 0
    }

    fun delete(id: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val noteCount = context.contentResolver.delete(uri, "$COL_ID=$id", null)
        return noteCount > 0
    }

    /**
     * Returns one question's answers sorted by title. When isGroup is true, GROUP BY is appended
     * to the selection, which keeps one row per distinct title if the provider places the
     * selection at the end of the WHERE clause.
     */
    fun getByQuestionId(questionId: Long, isGroup: Boolean): ArrayList<IntelResponse> {
        val list = ArrayList<IntelResponse>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        var selection = "$COL_QUESTION_ID=$questionId"

        if (isGroup) {
            selection += " GROUP BY $COL_TITLE"
        }

        val cursor = context.contentResolver.query(uri, null, selection, null, COL_TITLE)

        while (cursor!!.moveToNext()) {
            list.add(getItemCursor(cursor))
        }

        cursor.close()
        return list
    }


    /**
     * Counts rows whose intel_id equals groupId through an aliased count(*); the result is 0 if
     * the cursor has no first row.
     */
    fun getCount(groupId: Long): Int {

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val columns = arrayOf("count(*) as RECORD_COUNT")

        val cursor =
                context.contentResolver.query(
                        uri,
                        columns,
                        "$COL_QUESTION_ID=$groupId",
                        null,
                        null
                )

        val count = if (cursor!!.moveToFirst()) {
            cursor.getInt(cursor.getColumnIndex("RECORD_COUNT"))
        } else 0

        cursor.close()

        return count
    }

    /**
     * Maps the cursor's current row by column name, so the query must project id, title and
     * intel_id.
     */
    private fun getItemCursor(cursor: Cursor): IntelResponse {
        val resp = IntelResponse()

        val nID = cursor.getColumnIndex(COL_ID)
        val nTitle = cursor.getColumnIndex(COL_TITLE)
        val nGroupId = cursor.getColumnIndex(COL_QUESTION_ID)

        resp.responseId = cursor.getLong(nID)
        resp.response = cursor.getString(nTitle)
        resp.questionId = cursor.getLong(nGroupId)

        return resp
    }

}
