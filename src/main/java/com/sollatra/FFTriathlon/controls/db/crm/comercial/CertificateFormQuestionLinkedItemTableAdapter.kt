/*
 * Stores question-to-item links as plain text pairs through the content provider. add turns each
 * Pair into one row and bulk-inserts them, and clear removes every row. One instance, built on the
 * application context, is shared.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * Singleton adapter over the links between certificate questions and items: (question id, item
 * id).
 */
class CertificateFormQuestionLinkedItemTableAdapter private constructor(private val context: Context) {

    /**
     * Pair.first goes to question_id and Pair.second goes to item_id. The result is the count the
     * provider reports as inserted, and an empty list yields an empty row array.
     */
    fun add(links: List<Pair<String, String>>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val rows = Array(links.size) {
            val values = ContentValues()
            values.put(COL_QUESTION_ID, links[it].first)
            values.put(COL_ITEM_ID, links[it].second)
            values
        }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "certificate_form_question_linked_item"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"

        /**
         * No key or unique constraint, so adding the same link twice leaves two identical rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_QUESTION_ID + " text, " +
                COL_ITEM_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: CertificateFormQuestionLinkedItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CertificateFormQuestionLinkedItemTableAdapter {
            if (instance == null) instance = CertificateFormQuestionLinkedItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
