package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.AdsMessage

/**
 * The messages of the user's formation groups, keyed by message id.
 */
class MessageTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: MessageTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): MessageTableAdapter {
            instance = instance ?: MessageTableAdapter(context.applicationContext)
            return instance as MessageTableAdapter
        }

        const val TABLE_NAME = "message_list"
        const val COL_ID = "id"
        const val COL_ADS_ID = "ads_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID integer primary key, " +
                "$COL_ADS_ID integer)"
    }

    fun add(items: List<AdsMessage>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_ADS_ID, item.adsId)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
