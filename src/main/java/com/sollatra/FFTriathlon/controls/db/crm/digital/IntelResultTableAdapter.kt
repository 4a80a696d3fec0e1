/*
 * Stores computed results per question in the intel_results table, reusing IntelResponse as the
 * row object: responseId, response, questionId and avg map to id, title, intel_id and itl_result.
 * Each method makes one call through the content resolver at the table's Uri under
 * ContentProviderDB.CONTENT_URI. Reads turn rows back into IntelResponse through getItemCursor.
 * Results are written only in bulk, so each row keeps the id the caller gives it.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse

class IntelResultTableAdapter private constructor(private var context: Context) {
    companion object {

        const val TABLE_NAME = "intel_results"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_QUESTION_ID = "intel_id"
        const val COL_VALUE = "itl_result"
        /**
         * itl_result is declared real; add stores avg in it, and getItemCursor reads it back with
         * getFloat.
         */
        const val CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_TITLE text, $COL_QUESTION_ID integer,$COL_VALUE real)"

        @SuppressLint("StaticFieldLeak")
        private var instance: IntelResultTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): IntelResultTableAdapter {
            // The adapter is created lazily with the application context, and later calls return
            // the same adapter whatever context they pass.
            if (instance == null) {
                instance = IntelResultTableAdapter(context.applicationContext)
            }
            return instance as IntelResultTableAdapter
        }

    }

    /**
     * Builds one ContentValues per item, sends them in a single bulkInsert and returns the
     * inserted count the provider reports.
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
            values.put(COL_VALUE, obj.avg)

            nValuesArray[i] = values
        }

        return context.contentResolver.bulkInsert(uri, nValuesArray)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val noteCount = context.contentResolver.delete(uri, null, null)
        return noteCount > 0
    }

    fun deleteByIntelId(intelId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Results of all questions that belong to the given intel
        val noteCount = context.contentResolver.delete(uri, "$COL_QUESTION_ID IN ( SELECT id FROM intel_questions WHERE intel_id=$intelId)", null)
        return noteCount > 0
    }

    /**
     * Removes one result by its id; returns true if a row was deleted.
     */
    fun delete(id: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val noteCount = context.contentResolver.delete(uri, "$COL_ID=$id", null)
        return noteCount > 0
    }

    /**
     * Returns one question's results ordered by title, with no grouping, so duplicate titles all
     * come back.
     */
    fun getByQuestionId(questionId: Long): ArrayList<IntelResponse> {
        val list = ArrayList<IntelResponse>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val selection = "$COL_QUESTION_ID=$questionId"

        val cursor = context.contentResolver.query(uri, null, selection, null, COL_TITLE)
        while (cursor!!.moveToNext()) {
            list.add(getItemCursor(cursor))
        }

        cursor.close()
        return list
    }


    /**
     * Counts the result rows for the given intel_id; the count is 0 when the cursor is empty.
     */
    fun getCount(groupId: Long): Int {

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val columns = arrayOf("count(*) as RECORD_COUNT")

        val cursor = context.contentResolver.query(uri, columns, "$COL_QUESTION_ID=$groupId", null, null)

        val count = if (cursor!!.moveToFirst()) {
            cursor.getInt(cursor.getColumnIndex("RECORD_COUNT"))
        } else 0

        cursor.close()

        return count
    }

    /**
     * Reads four columns by name into a fresh IntelResponse, so the query must project all of
     * them.
     */
    private fun getItemCursor(cursor: Cursor): IntelResponse {
        val resp = IntelResponse()

        val nID = cursor.getColumnIndex(COL_ID)
        val nTitle = cursor.getColumnIndex(COL_TITLE)
        val nGroupId = cursor.getColumnIndex(COL_QUESTION_ID)
        val nValue = cursor.getColumnIndex(COL_VALUE)

        resp.responseId = cursor.getLong(nID)
        resp.response = cursor.getString(nTitle)
        resp.questionId = cursor.getLong(nGroupId)
        resp.avg = cursor.getFloat(nValue)

        return resp
    }

}
