package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows

/**
 * The planify_form_question_answers table, the answers of the planified forms. Only its schema is
 * used yet.
 */
class PlanifyFormQuestionAnswersTableAdapter private constructor() {

    companion object {
        const val TABLE_NAME = "planify_form_question_answers"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemRows.COLUMNS + ")"
    }
}
