/*
 * Stores the items offered by form questions in form_question_item by handing RowTable the table's
 * URI and delegating row conversion both ways to FormQuestionItemRows. getByQuestionId narrows a
 * read to one question; FormQuestionTableAdapter calls it to attach items to each question it
 * loads. getInstance shares one adapter on the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows
import com.sollatra.FFTriathlon.controls.db.crm.RowTable
import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * The items offered by the formation form questions.
 */
class FormQuestionItemTableAdapter private constructor(context: Context)
    : RowTable<FormQuestionItem>(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        private var instance: FormQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionItemTableAdapter {
            instance = instance ?: FormQuestionItemTableAdapter(context.applicationContext)
            return instance as FormQuestionItemTableAdapter
        }

        const val TABLE_NAME = "form_question_item"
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
         * FormQuestionTableAdapter's linked-question subquery names this table and its id and
         * question_id columns through these constants, so renaming one changes that query too.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID text, " +
                "$COL_TITLE text, " +
                "$COL_ITEM_VALUE text, " +
                "$COL_QUESTION_ID text, " +
                "$COL_LINKED_QUESTION_ID text, " +
                "$COL_SECTION_ID integer, " +
                "$COL_FORM_ID integer, " +
                "$COL_USER_ID text, " +
                "$COL_ITEM_ID_PERE text, " +
                "$COL_IS_CHECKED integer)"
    }

    /**
     * Writing and reading rows both go through FormQuestionItemRows.
     */
    override fun toValues(item: FormQuestionItem) = FormQuestionItemRows.toValues(item)

    override fun read(cursor: Cursor) = FormQuestionItemRows.read(cursor)

    /** The items a question offers, in the order stored. */
    fun getByQuestionId(questionId: String?): ArrayList<FormQuestionItem> =
            query("$COL_QUESTION_ID=?", arrayOf(questionId.toString()), null)
}
