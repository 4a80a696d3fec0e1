/*
 * Stores links between profile items and form questions in question_linked_profile, one row per
 * android.util.Pair of ids. add bulk-inserts the pairs, first as profile item id and second as
 * question id, and clear removes them all; nothing here reads the links back.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * Singleton adapter over question_linked_profile, the links between profile items and form
 * questions (profile item id, question id).
 */
class QuestionLinkedProfileTableAdapter private constructor(private val context: Context) {

    /**
     * Only the pair order tells the two ids apart, so a swapped pair is stored swapped without
     * error, and duplicate pairs become duplicate rows.
     */
    fun add(items: List<Pair<Long, Long>>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = items.map { item ->
            ContentValues().apply {
                put(COL_PROFILE_ITEM_ID, item.first)
                put(COL_QUESTION_ID, item.second)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "question_linked_profile"
        const val COL_PROFILE_ITEM_ID = "profile_item_id"
        const val COL_QUESTION_ID = "question_id"

        /**
         * Two plain integer columns with no key, so the table is a simple many-to-many list.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_PROFILE_ITEM_ID + " integer, " +
                COL_QUESTION_ID + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: QuestionLinkedProfileTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): QuestionLinkedProfileTableAdapter {
            if (instance == null) instance = QuestionLinkedProfileTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
