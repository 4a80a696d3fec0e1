/*
 * Copies the scalar fields of form questions into events_form_questions, and empties that table,
 * both through the app's content provider. getInstance hands out one adapter bound to the
 * application context. add builds one ContentValues per question, in list order, and writes them
 * with a single bulkInsert; clear deletes all rows. Since the table has no key, a second add
 * appends the questions again instead of replacing them.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * Singleton adapter over the questions of the event forms (getDigitalEventQuestions). The
 * question's answer, item and linked-question lists are not stored here.
 */
class EventQuestionTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "events_form_questions"
        const val COL_ID = "id"
        const val COL_TYPE = "type"
        const val COL_QUESTION_TYPE = "question_type"
        const val COL_QUESTION_FORMAT = "question_format"
        const val COL_QUEST_NB1 = "quest_nb1"
        const val COL_QUEST_NB2 = "quest_nb2"
        const val COL_SECTION_ID = "section_id"
        const val COL_ITEM_ID_PERE = "item_id_pere"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID text, $COL_TYPE text, " +
                "$COL_QUESTION_TYPE text, $COL_QUESTION_FORMAT text, $COL_QUEST_NB1 integer, $COL_QUEST_NB2 integer, " +
                "$COL_SECTION_ID integer, $COL_ITEM_ID_PERE text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: EventQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): EventQuestionTableAdapter {
            // Later calls return the first adapter, whatever context they pass.
            if (instance == null) instance = EventQuestionTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<FormQuestion>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val question = items[i]
            val values = ContentValues()
            values.put(COL_ID, question.id)
            values.put(COL_TYPE, question.type)
            values.put(COL_QUESTION_TYPE, question.questionType)
            values.put(COL_QUESTION_FORMAT, question.questionFormat)
            values.put(COL_QUEST_NB1, question.questNb1)
            values.put(COL_QUEST_NB2, question.questNb2)
            values.put(COL_SECTION_ID, question.sectionId)
            values.put(COL_ITEM_ID_PERE, question.itemIdPere)
            values
        }
        // Returns the number of rows the content provider reports as inserted. An empty list sends
        // an empty array.
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // No selection is passed, so the whole table is emptied. Returns false when it held no
        // rows.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
