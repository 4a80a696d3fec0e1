/*
 * Gives the items of intervention questions a table of their own, reusing
 * ComercialFormQuestionItemTableAdapter for all access and passing it only TABLE_NAME. Its column
 * constants and CREATE_TABLE come from FormQuestionItemRows, the same names the intervention
 * answers adapter re-exports, so item rows and answer rows share field names. One instance is
 * shared.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows

/**
 * Singleton adapter over the items offered by the intervention form questions.
 */
class InterventionFormQuestionItemTableAdapter private constructor(context: Context) : ComercialFormQuestionItemTableAdapter(context, TABLE_NAME) {

    companion object {
        const val TABLE_NAME = "intervention_form_question_item"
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
         * Built from FormQuestionItemRows.COLUMNS directly, whereas the answers table takes its
         * columns from its base class.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: InterventionFormQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): InterventionFormQuestionItemTableAdapter {
            // Later calls return this first instance, whatever context they pass.
            if (instance == null) instance = InterventionFormQuestionItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
