/*
 * Keeps question-to-item links in crm_form_question_linked_item: add bulk-inserts them and clear
 * deletes them all, through the content resolver on the form database's URI.
 */
package com.sollatra.FFTriathlon.controls.db.crm.form

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * Singleton adapter over the links between the CRM form questions and their items.
 */
class CRMFormQuestionLinkedItemTableAdapter private constructor(private val context: Context) {

    /** Each pair is (question id, item id). */
    fun add(items: List<Pair<String, String>>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Each pair becomes one row, first into question_id and second into item_id, so ("12",
        // "40") gives question_id "12" and item_id "40", both as text.
        val rows = items.map {
            val values = ContentValues()
            values.put(COL_QUESTION_ID, it.first)
            values.put(COL_ITEM_ID, it.second)
            values
        }
        context.contentResolver.bulkInsert(url, rows.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Returns true only when some row was deleted; an empty table gives false.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "crm_form_question_linked_item"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"

        /**
         * Neither column is a key, so the same link added twice is stored twice.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_QUESTION_ID + " text, " +
                COL_ITEM_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: CRMFormQuestionLinkedItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CRMFormQuestionLinkedItemTableAdapter {
            if (instance == null) instance = CRMFormQuestionLinkedItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
