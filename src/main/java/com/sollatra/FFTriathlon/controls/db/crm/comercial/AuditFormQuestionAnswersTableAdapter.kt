/*
 * Names the table of audit answers given on the device and builds its single instance. All reading
 * and writing is inherited from ComercialFormQuestionAnswersTableAdapter, whose constructor
 * receives this table name. The companion re-exports the column names of FormQuestionItemRows and
 * the response id, answer type and type constants of the base class, so callers can reach them
 * through this class. The table layout is the base class's COLUMNS.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows

/**
 * Singleton adapter over the answers given here to the audit forms, by the local id of their
 * response. An answer of type TYPE_TEXT or TYPE_DATE holds its value in itemValue, TYPE_ITEM the
 * chosen item's id in id, TYPE_FILE the file's path in itemValue.
 */
class AuditFormQuestionAnswersTableAdapter private constructor(context: Context) : ComercialFormQuestionAnswersTableAdapter(context, TABLE_NAME) {

    companion object {
        const val TABLE_NAME = "audit_form_question_answers"
        /**
         * Each constant aliases the shared column name instead of repeating it. Renaming a column
         * in FormQuestionItemRows therefore renames it here too, and the stored table must match.
         */
        const val COL_ID = FormQuestionItemRows.COL_ID
        const val COL_TITLE = FormQuestionItemRows.COL_TITLE
        const val COL_ITEM_VALUE = FormQuestionItemRows.COL_ITEM_VALUE
        const val COL_QUESTION_ID = FormQuestionItemRows.COL_QUESTION_ID
        const val COL_LINKED_QUESTION_ID = FormQuestionItemRows.COL_LINKED_QUESTION_ID
        const val COL_SECTION_ID = FormQuestionItemRows.COL_SECTION_ID
        const val COL_FORM_ID = FormQuestionItemRows.COL_FORM_ID
        const val COL_USER_ID = FormQuestionItemRows.COL_USER_ID
        const val COL_ITEM_ID_PERE = FormQuestionItemRows.COL_ITEM_ID_PERE
        const val COL_IS_CHECKED = FormQuestionItemRows.COL_IS_CHECKED
        /**
         * The response id and answer type columns come from the answers base class rather than
         * FormQuestionItemRows. They are the two columns answers have beyond an item row.
         */
        const val COL_RESPONSE_ID = ComercialFormQuestionAnswersTableAdapter.COL_RESPONSE_ID
        const val COL_ANSWER_TYPE = ComercialFormQuestionAnswersTableAdapter.COL_ANSWER_TYPE

        const val TYPE_TEXT = ComercialFormQuestionAnswersTableAdapter.TYPE_TEXT
        const val TYPE_DATE = ComercialFormQuestionAnswersTableAdapter.TYPE_DATE
        const val TYPE_ITEM = ComercialFormQuestionAnswersTableAdapter.TYPE_ITEM
        const val TYPE_FILE = ComercialFormQuestionAnswersTableAdapter.TYPE_FILE

        /**
         * The table is built from the base class's COLUMNS, so every alias above must name a
         * column listed there.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ComercialFormQuestionAnswersTableAdapter.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: AuditFormQuestionAnswersTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AuditFormQuestionAnswersTableAdapter {
            if (instance == null) instance = AuditFormQuestionAnswersTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
