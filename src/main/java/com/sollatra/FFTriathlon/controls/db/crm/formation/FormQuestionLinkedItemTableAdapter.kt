/*
 * Stores links between form questions and items in form_question_linked_item, taking each
 * android.util.Pair's first value as the question id and its second as the item id. add
 * bulk-inserts a list of pairs and clear deletes all rows; nothing here reads them back.
 * getInstance shares one adapter on the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * The items a formation form question is linked to, as (question id, item id) pairs.
 */
class FormQuestionLinkedItemTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: FormQuestionLinkedItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionLinkedItemTableAdapter {
            instance = instance ?: FormQuestionLinkedItemTableAdapter(context.applicationContext)
            return instance as FormQuestionLinkedItemTableAdapter
        }

        const val TABLE_NAME = "form_question_linked_item"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"

        /**
         * The pair of columns is the primary key: a question may link to many items, but each
         * question and item pair is kept once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_QUESTION_ID text, " +
                "$COL_ITEM_ID text, " +
                "primary key ($COL_QUESTION_ID, $COL_ITEM_ID))"
    }

    fun add(items: List<Pair<String, String>>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_QUESTION_ID, item.first)
                put(COL_ITEM_ID, item.second)
            }
        })
        // Returns the inserted count the resolver reports.
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
