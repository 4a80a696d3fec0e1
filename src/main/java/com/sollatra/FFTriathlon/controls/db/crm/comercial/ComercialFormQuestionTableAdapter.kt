package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * The questions of one comercial form table (audit or intervention), with the id of their form.
 */
abstract class ComercialFormQuestionTableAdapter internal constructor(private val context: Context, private val tableName: String) {

    fun add(questions: List<FormQuestion>, formId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        val rows = Array(questions.size) { getContentValues(questions[it], formId) }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        return context.contentResolver.delete(url, null, null) > 0
    }

    private fun getContentValues(question: FormQuestion, formId: Long): ContentValues {
        val values = ContentValues()

        values.put(COL_ID, question.id)
        values.put(COL_TYPE, question.type)
        values.put(COL_QUESTION_TYPE, question.questionType)
        values.put(COL_QUESTION_FORMAT, question.questionFormat)
        values.put(COL_QUEST_NB1, question.questNb1)
        values.put(COL_QUEST_NB2, question.questNb2)
        values.put(COL_SECTION_ID, question.sectionId)
        values.put(COL_ITEM_ID_PERE, question.itemIdPere)
        values.put(COL_FORM_ID, formId)

        return values
    }

    companion object {
        const val COL_ID = "id"
        const val COL_TYPE = "type"
        const val COL_QUESTION_TYPE = "question_type"
        const val COL_QUESTION_FORMAT = "question_format"
        const val COL_QUEST_NB1 = "quest_nb1"
        const val COL_QUEST_NB2 = "quest_nb2"
        const val COL_SECTION_ID = "section_id"
        const val COL_ITEM_ID_PERE = "item_id_pere"
        const val COL_FORM_ID = "form_id"

        const val COLUMNS = COL_ID + " text, " +
                COL_TYPE + " text, " +
                COL_QUESTION_TYPE + " text, " +
                COL_QUESTION_FORMAT + " text, " +
                COL_QUEST_NB1 + " integer, " +
                COL_QUEST_NB2 + " integer, " +
                COL_SECTION_ID + " integer, " +
                COL_ITEM_ID_PERE + " text, " +
                COL_FORM_ID + " integer"
    }
}
