/*
 * Writes and reads the form_questions rows, putting each FormQuestion field into its own column in
 * add and reading it back in getItemCursor. getById returns the bare question, while getQuestions
 * also fills the question's item list by calling FormQuestionItemTableAdapter.getByQuestionId for
 * each row, so it issues one extra query per question. Both readers share getItemCursor, so a
 * column added to CREATE_TABLE needs a matching put in add and a matching read there.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestion

import java.util.ArrayList

/**
 * Singleton adapter over form_questions, the questions of the ovourage and planified forms. The
 * question's lists (answers, items, linked questions) are not stored here.
 */
class FormQuestionTableAdapter private constructor(private val context: Context) {

    fun add(items: List<FormQuestion>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // One ContentValues per question, all sent in a single bulkInsert whose result is the
        // inserted row count.
        val inserts = items.map { item ->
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
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Empties the table; returns false if it already was empty.
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The first question stored with this id, or null.
     */
    fun getById(id: String): FormQuestion? {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // moveToFirst is false on an empty cursor, which gives the null result; the !! throws if
        // the provider returns no cursor.
        val cursor = context.contentResolver.query(url, null, "$COL_ID=?", arrayOf(id), null)!!
        val question = if (cursor.moveToFirst()) getItemCursor(cursor) else null
        cursor.close()
        return question
    }

    /**
     * The questions of one form, in the order stored, each with the items it offers.
     */
    fun getQuestions(formId: Long): ArrayList<FormQuestion> {
        val questions = ArrayList<FormQuestion>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The long form id is bound as text, so form 42 is matched with the argument "42".
        val cursor = context.contentResolver.query(url, null, "$COL_FORM_ID=?", arrayOf(formId.toString()), null)!!
        while (cursor.moveToNext()) {
            val question = getItemCursor(cursor)
            // Replaces the question's questions list with its items from form_question_item,
            // matched on the question's text id; a question with no stored items gets an empty
            // list.
            question.questions = FormQuestionItemTableAdapter.getInstance(context).getByQuestionId(question.id)
            questions.add(question)
        }
        cursor.close()
        return questions
    }

    /**
     * Reads the cursor's current row by column name into a new question and leaves the cursor
     * position unchanged, so the callers' loops keep control of it.
     */
    private fun getItemCursor(cursor: Cursor): FormQuestion {
        val item = FormQuestion()
        item.id = cursor.getString(cursor.getColumnIndex(COL_ID))
        item.formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID))
        item.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
        item.type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
        item.questionType = cursor.getString(cursor.getColumnIndex(COL_QUESTION_TYPE))
        item.questionFormat = cursor.getString(cursor.getColumnIndex(COL_QUESTION_FORMAT))
        item.questNb1 = cursor.getLong(cursor.getColumnIndex(COL_QUEST_NB1))
        item.questNb2 = cursor.getLong(cursor.getColumnIndex(COL_QUEST_NB2))
        item.sectionId = cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID))
        item.itemIdPere = cursor.getString(cursor.getColumnIndex(COL_ITEM_ID_PERE))
        return item
    }

    companion object {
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
         * There is no primary key, so the same question id can be stored more than once, and
         * getById then returns only the first match.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text, " +
                COL_FORM_ID + " integer, " +
                COL_TITLE + " text, " +
                COL_TYPE + " text, " +
                COL_QUESTION_TYPE + " text, " +
                COL_QUESTION_FORMAT + " text, " +
                COL_QUEST_NB1 + " integer, " +
                COL_QUEST_NB2 + " integer, " +
                COL_SECTION_ID + " integer, " +
                COL_ITEM_ID_PERE + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: FormQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionTableAdapter {
            // The first call creates the instance with the application context, so the static
            // field holds no Activity; later calls ignore their context.
            if (instance == null) instance = FormQuestionTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
