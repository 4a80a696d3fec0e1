package com.sollatra.FFTriathlon.controls.db.crm.digital

/**
 * The event question answers table (FormQuestionItem columns, as in EventQuestionAnswers2). Only
 * its schema is used: ContentProviderDB creates it, nothing reads or writes it.
 */
class EventQuestionAnswersTableAdapter private constructor() {
    companion object {
        const val TABLE_NAME = "event_question_answers"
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

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID text, $COL_TITLE text, " +
                "$COL_ITEM_VALUE text, $COL_QUESTION_ID text, $COL_LINKED_QUESTION_ID text, $COL_SECTION_ID integer, " +
                "$COL_FORM_ID integer, $COL_USER_ID text, $COL_ITEM_ID_PERE text, $COL_IS_CHECKED integer)"
    }
}
