/*
 * Keeps the ids of the user's favourite media sequences in the media provider's media_favourite
 * table. add bulk-inserts one row per id, and clear deletes every row, returning true only if at
 * least one row went.
 */
package com.sollatra.FFTriathlon.controls.db.crm.media

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Singleton adapter over the ids of the user's favourite media sequences.
 */
class MediaFavouriteTableAdapter private constructor(private val context: Context) {

    fun add(ids: List<Long>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The ids [4, 9] give two rows, with sequence_id 4 and 9.
        val rows = ids.map {
            val values = ContentValues()
            values.put(COL_ID, it)
            values
        }
        // The count that bulkInsert returns is dropped, so callers cannot see how many rows were
        // stored.
        context.contentResolver.bulkInsert(url, rows.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "media_favourite"
        const val COL_ID = "sequence_id"

        /**
         * sequence_id is an integer primary key, so each sequence id can hold only one row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: MediaFavouriteTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): MediaFavouriteTableAdapter {
            if (instance == null) instance = MediaFavouriteTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
