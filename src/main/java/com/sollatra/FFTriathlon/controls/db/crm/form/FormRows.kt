package com.sollatra.FFTriathlon.controls.db.crm.form

import android.content.ContentValues

import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * The columns of a FormQuestion row, shared by the CRM form and CAB question tables. The
 * question's answer, item and linked-question lists are not columns: the item and linked-item
 * tables hold them.
 */
internal object FormQuestionRows {
    const val COL_ID = "id"
    const val COL_TYPE = "type"
    const val COL_QUESTION_TYPE = "question_type"
    const val COL_QUESTION_FORMAT = "question_format"
    const val COL_QUEST_NB1 = "quest_nb1"
    const val COL_QUEST_NB2 = "quest_nb2"
    const val COL_SECTION_ID = "section_id"
    const val COL_ITEM_ID_PERE = "item_id_pere"

    const val COLUMNS = COL_ID + " text, " +
            COL_TYPE + " text, " +
            COL_QUESTION_TYPE + " text, " +
            COL_QUESTION_FORMAT + " text, " +
            COL_QUEST_NB1 + " integer, " +
            COL_QUEST_NB2 + " integer, " +
            COL_SECTION_ID + " integer, " +
            COL_ITEM_ID_PERE + " text"

    fun values(question: FormQuestion): ContentValues {
        val values = ContentValues()

        values.put(COL_ID, question.id)
        values.put(COL_TYPE, question.type)
        values.put(COL_QUESTION_TYPE, question.questionType)
        values.put(COL_QUESTION_FORMAT, question.questionFormat)
        values.put(COL_QUEST_NB1, question.questNb1)
        values.put(COL_QUEST_NB2, question.questNb2)
        values.put(COL_SECTION_ID, question.sectionId)
        values.put(COL_ITEM_ID_PERE, question.itemIdPere)

        return values
    }
}
