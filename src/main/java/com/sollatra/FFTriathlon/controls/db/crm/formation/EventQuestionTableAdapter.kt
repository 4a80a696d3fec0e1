/*
 * Keeps the questions of formation events in event_questions, written in bulk and cleared as a
 * whole through the content provider; nothing here reads them back. Each question becomes one row
 * of its scalar fields, and one adapter on the application context is shared through getInstance.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * The questions asked about formation events.
 */
class EventQuestionTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: EventQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): EventQuestionTableAdapter {
            // Created on the first call only; later calls reuse it.
            instance = instance ?: EventQuestionTableAdapter(context.applicationContext)
            return instance as EventQuestionTableAdapter
        }

        const val TABLE_NAME = "event_questions"
        const val COL_ID = "id"
        const val COL_TYPE = "type"
        const val COL_QUESTION_TYPE = "question_type"
        const val COL_QUESTION_FORMAT = "question_format"
        const val COL_QUEST_NB1 = "quest_nb1"
        const val COL_QUEST_NB2 = "quest_nb2"
        const val COL_SECTION_ID = "section_id"
        const val COL_ITEM_ID_PERE = "item_id_pere"

        /**
         * No key is declared, so the schema does not stop a question being stored twice. quest_nb1
         * and quest_nb2 are integer columns, the same pair FormQuestionTableAdapter sorts its
         * questions by.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID text, " +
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
        // One ContentValues per question, built by position so rows follow list order.
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_ID, item.id)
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
        // False when nothing was deleted, which includes an already empty table.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
