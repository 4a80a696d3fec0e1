/*
 * Stores form questions in form_questions and reads them back as small trees. getQuestions selects
 * a form's top-level or linked questions, attaches each one's items from
 * FormQuestionItemTableAdapter and, for top-level questions, the questions that hang under those
 * items through getLinkedQuestions. A question is top-level when item_id_pere is null, empty or
 * "0"; any other value is the id of the item it hangs under. Reads sort by quest_nb1 then
 * quest_nb2, and item lists and linked questions are found only for items already stored in
 * form_question_item.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestion

import java.util.ArrayList

/**
 * The questions of the formation forms.
 */
class FormQuestionTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: FormQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionTableAdapter {
            instance = instance ?: FormQuestionTableAdapter(context.applicationContext)
            return instance as FormQuestionTableAdapter
        }

        const val TABLE_NAME = "form_questions"
        const val COL_ID = "id"
        const val COL_FORM_ID = "form_id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        const val COL_QUESTION_TYPE = "question_type"
        const val COL_QUESTION_FORMAT = "question_format"
        const val COL_QUEST_NB1 = "quest_nb1"
        const val COL_QUEST_NB2 = "quest_nb2"
        const val COL_SECTION_ID = "section_id"
        const val COL_ITEM_ID_PERE = "item_id_pere"

        /**
         * item_id_pere holds the parent item id as text; null, empty and "0" all mean none.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID text, " +
                "$COL_FORM_ID integer, " +
                "$COL_TITLE text, " +
                "$COL_TYPE text, " +
                "$COL_QUESTION_TYPE text, " +
                "$COL_QUESTION_FORMAT text, " +
                "$COL_QUEST_NB1 integer, " +
                "$COL_QUEST_NB2 integer, " +
                "$COL_SECTION_ID integer, " +
                "$COL_ITEM_ID_PERE text)"
    }

    /**
     * The answer, item and linked-question lists of a question are not stored.
     */
    fun add(items: List<FormQuestion>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_FORM_ID, item.formId)
                put(COL_TITLE, item.title)
                put(COL_TYPE, item.type)
                put(COL_QUESTION_TYPE, item.questionType)
                put(COL_QUESTION_FORMAT, item.questionFormat)
                put(COL_QUEST_NB1, item.questNb1)
                put(COL_QUEST_NB2, item.questNb2)
                put(COL_SECTION_ID, item.sectionId)
                put(COL_ITEM_ID_PERE, item.itemIdPere)
            }
        })
        // Returns the inserted count the resolver reports.
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * The questions of a form's section (0: every section) in question order, each with the items
     * it offers. With linked false these are the questions under no item, each carrying as
     * linkedQuestions the questions under one of its items; with linked true, the questions under
     * an item.
     */
    fun getQuestions(formId: Long, sectionId: Long, linked: Boolean): ArrayList<FormQuestion> {
        val items = arrayListOf<FormQuestion>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The if-else is the right operand of +, so the chosen condition follows the form test.
        // The unlinked branch lists IS NULL because a null parent never equals '' or '0' in SQL
        // and would otherwise be dropped.
        var selection = "$COL_FORM_ID=? AND " + if (linked) "$COL_ITEM_ID_PERE IS NOT NULL AND $COL_ITEM_ID_PERE<>? AND $COL_ITEM_ID_PERE<>?"
                else "($COL_ITEM_ID_PERE IS NULL OR $COL_ITEM_ID_PERE=? OR $COL_ITEM_ID_PERE=?)"
        // Arguments follow the placeholders: form id, then '' and '0' for the two parent
        // comparisons, then the section id if added below.
        val args = arrayListOf(formId.toString(), "", "0")
        // Example: formId 5, sectionId 2, linked false binds 5, '', '0' and 2; sectionId 0 binds
        // only the first three and returns every section.
        if (sectionId != 0L) {
            selection += " AND $COL_SECTION_ID=?"
            args.add(sectionId.toString())
        }
        // Both sort columns are integers, so question 1/2 comes before 2/1, and 10/1 after 9/5.
        val cursor = context.contentResolver.query(uri, null, selection, args.toTypedArray(), "$COL_QUEST_NB1, $COL_QUEST_NB2")!!
        while (cursor.moveToNext()) {
            val question = getItemCursor(cursor)
            question.questions = FormQuestionItemTableAdapter.getInstance(context).getByQuestionId(question.id)
            // Only top-level questions get linkedQuestions; linked questions read here keep
            // whatever FormQuestion starts with.
            if (!linked) {
                question.linkedQuestions = getLinkedQuestions(question.id)
            }
            items.add(question)
        }
        cursor.close()
        return items
    }

    /**
     * The questions whose parent item is one of this question's items.
     */
    private fun getLinkedQuestions(questionId: String?): ArrayList<FormQuestion> {
        val items = arrayListOf<FormQuestion>()
        // A null id can match no item, so no query is run.
        if (questionId == null) return items
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The subquery collects the ids of this question's items; a question counts as linked when
        // its parent item is among them, whatever its form or section, and it is read without its
        // own item list.
        val cursor = context.contentResolver.query(uri, null,
                "$COL_ITEM_ID_PERE IN (SELECT ${FormQuestionItemTableAdapter.COL_ID} FROM ${FormQuestionItemTableAdapter.TABLE_NAME}" +
                        " WHERE ${FormQuestionItemTableAdapter.COL_QUESTION_ID}=?)",
                arrayOf(questionId), "$COL_QUEST_NB1, $COL_QUEST_NB2")!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Reads every column by name, which works with the null projections both queries use.
     */
    private fun getItemCursor(cursor: Cursor): FormQuestion {
        return FormQuestion().apply {
            id = cursor.getString(cursor.getColumnIndex(COL_ID))
            formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID))
            title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
            type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
            questionType = cursor.getString(cursor.getColumnIndex(COL_QUESTION_TYPE))
            questionFormat = cursor.getString(cursor.getColumnIndex(COL_QUESTION_FORMAT))
            questNb1 = cursor.getLong(cursor.getColumnIndex(COL_QUEST_NB1))
            questNb2 = cursor.getLong(cursor.getColumnIndex(COL_QUEST_NB2))
            sectionId = cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID))
            itemIdPere = cursor.getString(cursor.getColumnIndex(COL_ITEM_ID_PERE))
        }
    }
}
