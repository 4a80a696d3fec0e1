/*
 * Keeps only two values for each of the user's ad messages: the message id and the id of its ad.
 * They live in one table of the provider at ContentProviderDB.CONTENT_URI. add maps each message
 * to a row and inserts them all in one bulk call, clear deletes every row, and getInstance hands
 * out the one shared instance.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ads

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.AdsMessage

/**
 * Singleton adapter over the messages of the user's ads.
 */
class AdsMessageTableAdapter private constructor(private val context: Context) {

    /**
     * Only id and adsId are stored; the message's other fields are not written to the table.
     */
    fun add(messages: List<AdsMessage>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val rows = messages.map {
            val values = ContentValues()
            values.put(COL_ID, it.id)
            values.put(COL_ADS_ID, it.adsId)
            values
        }
        context.contentResolver.bulkInsert(url, rows.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "ads_message"
        const val COL_ID = "id"
        const val COL_ADS_ID = "ads_id"

        /**
         * id is the key, so a message stored again conflicts with its old row. ads_id has no
         * constraint and may repeat across rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key, " +
                COL_ADS_ID + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: AdsMessageTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AdsMessageTableAdapter {
            // The application context is kept, not the caller's, so the static instance holds no
            // activity alive.
            if (instance == null) instance = AdsMessageTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
