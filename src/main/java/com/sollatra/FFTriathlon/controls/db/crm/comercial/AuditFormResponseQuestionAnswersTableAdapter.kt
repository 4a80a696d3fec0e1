/*
 * Defines the table of answers belonging to audit responses fetched from the server. It carries
 * its own copy of the item column names plus the response id. The only operation here is clear,
 * which deletes every row through this package's ContentProviderDB. clear returns true only if at
 * least one row was removed.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * Singleton adapter over the answers of the audit responses read from the server, by response id.
 */
class AuditFormResponseQuestionAnswersTableAdapter private constructor(private val context: Context) {

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "audit_form_response_question_answers"
        /**
         * These names are written as literal strings rather than aliasing FormQuestionItemRows.
         * They match that object's names only as long as both are kept alike by hand.
         */
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_ITEM_VALUE = "item_value"
        const val COL_QUESTION_ID = "question_id"
        const val COL_LINKED_QUESTION_ID = "linked_question_id"
        const val COL_SECTION_ID = "section_id"
        const val COL_FORM_ID = "form_id"
        const val COL_USER_ID = "user_id"
        const val COL_ITEM_ID_PERE = "item_id_pere"
        const val COL_IS_CHECKED = "is_checked"
        /**
         * response_id is text, like the response_id column of the audit save table, and it is the
         * column that groups answers by response.
         */
        const val COL_RESPONSE_ID = "response_id"

        /**
         * Every column is nullable and there is no key, so a response may hold any number of
         * answers, repeated ones included. section_id, form_id and is_checked are integers; the
         * rest are text.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text, " +
                COL_TITLE + " text, " +
                COL_ITEM_VALUE + " text, " +
                COL_QUESTION_ID + " text, " +
                COL_LINKED_QUESTION_ID + " text, " +
                COL_SECTION_ID + " integer, " +
                COL_FORM_ID + " integer, " +
                COL_USER_ID + " text, " +
                COL_ITEM_ID_PERE + " text, " +
                COL_IS_CHECKED + " integer, " +
                COL_RESPONSE_ID + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: AuditFormResponseQuestionAnswersTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AuditFormResponseQuestionAnswersTableAdapter {
            if (instance == null) instance = AuditFormResponseQuestionAnswersTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
