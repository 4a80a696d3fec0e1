/*
 * Stores question-to-item links as pairs of text ids through the content provider; add appends
 * rows, clear empties the table, and no reading method is declared here.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * Singleton adapter over form_question_linked_item, the links from a question to the item that
 * shows it (question id, item id).
 */
class FormQuestionLinkedItemTableAdapter private constructor(private val context: Context) {

    fun add(items: List<Pair<String, String>>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = items.map { item ->
            ContentValues().apply {
                // The Pair's first value becomes the question id and its second the item id; both
                // columns are text, so swapping them would invert every link without any error.
                put(COL_QUESTION_ID, item.first)
                put(COL_ITEM_ID, item.second)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deleting with no selection removes every link; the result is true only if a row was
        // removed.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "form_question_linked_item"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"

        /**
         * There is no key or unique constraint, so adding the same pair twice stores two rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_QUESTION_ID + " text, " +
                COL_ITEM_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: FormQuestionLinkedItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionLinkedItemTableAdapter {
            if (instance == null) instance = FormQuestionLinkedItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
