/*
 * Stores links between questions and items as plain two-column rows in
 * event_question_linked_items, and empties that table, both through the app's content provider.
 * add turns each pair into one row, in list order, and inserts them all with one bulkInsert. It
 * returns the count the resolver reports. clear removes every row.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * Singleton adapter over the links between event questions and items. Each pair is read as
 * CRMApi.getEventQuestionLinkedItem builds it: first the EventCatQuestId, second the EventCatQItemId.
 */
class EventQuestionLinkedItemTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "event_question_linked_items"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ITEM_ID = "item_id"

        /**
         * There is no key or unique constraint, so a repeated pair gives a repeated row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_QUESTION_ID text, $COL_ITEM_ID text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: EventQuestionLinkedItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): EventQuestionLinkedItemTableAdapter {
            if (instance == null) instance = EventQuestionLinkedItemTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<Pair<String, String>>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val values = ContentValues()
            // The order of the pair matters: swapping first and second would file item ids under
            // question_id.
            values.put(COL_QUESTION_ID, items[i].first)
            values.put(COL_ITEM_ID, items[i].second)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only if at least one row was removed.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
