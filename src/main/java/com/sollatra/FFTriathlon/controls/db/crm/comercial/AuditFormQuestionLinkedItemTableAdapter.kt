/*
 * Records which items belong to which audit question, and tags every link with the form it came
 * from. add builds one row per (question id, item id) pair plus the given form id, and writes them
 * in one bulkInsert. It returns the count that call reports. clear deletes all links and returns
 * whether any were removed.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * Singleton adapter over the links between audit questions and items: (question id, item id), with
 * the id of their form.
 */
class AuditFormQuestionLinkedItemTableAdapter private constructor(private val context: Context) {

    fun add(links: List<Pair<String, String>>, formId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The rows are built by index over the list. For example, three pairs and formId 12 give
        // three rows, each with form_id 12 and the pair's ids in list order.
        val rows = Array(links.size) {
            val values = ContentValues()
            values.put(COL_QUESTION_ID, links[it].first)
            values.put(COL_ITEM_ID, links[it].second)
            values.put(COL_FORM_ID, formId)
            values
        }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "audit_form_question_linked_item"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"
        const val COL_FORM_ID = "form_id"

        /**
         * There is no key. The same link can be stored once per form, and twice for one form if it
         * is added twice.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_QUESTION_ID + " text, " +
                COL_ITEM_ID + " text, " +
                COL_FORM_ID + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: AuditFormQuestionLinkedItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AuditFormQuestionLinkedItemTableAdapter {
            if (instance == null) instance = AuditFormQuestionLinkedItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
