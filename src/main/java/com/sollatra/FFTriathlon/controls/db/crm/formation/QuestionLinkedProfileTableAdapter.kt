/*
 * Keeps the links between formation questions and profile items in the question_linked_profile
 * table, through the app's content resolver. add writes a whole list of pairs in one bulk insert,
 * and clear deletes every row. Both build the table's URI by appending its name to
 * ContentProviderDB.CONTENT_URI. CREATE_TABLE gives the table's columns and its two-column key.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * The profile items linked to formation form questions, as (question id, item id) pairs. The pair
 * is the key, so adding a pair again replaces its row.
 */
class QuestionLinkedProfileTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: QuestionLinkedProfileTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): QuestionLinkedProfileTableAdapter {
            // The first call builds the adapter on the application context; later calls return
            // that same adapter whatever context they pass.
            instance = instance ?: QuestionLinkedProfileTableAdapter(context.applicationContext)
            return instance as QuestionLinkedProfileTableAdapter
        }

        const val TABLE_NAME = "question_linked_profile"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_QUESTION_ID integer, " +
                "$COL_ITEM_ID integer, " +
                "primary key ($COL_QUESTION_ID, $COL_ITEM_ID))"
    }

    fun add(items: List<Pair<Long, Long>>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // One ContentValues per pair, in list order: the pair (12, 5) becomes the row question_id
        // 12, item_id 5. An empty list gives an empty array.
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_QUESTION_ID, item.first)
                put(COL_ITEM_ID, item.second)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
