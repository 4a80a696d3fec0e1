package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.AdsMessage

/**
 * Singleton adapter over the digital group messages. AdsMessage has no group member; its owner id
 * adsId is what getByGroupId matches.
 */
class MessageTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "message_list"
        const val COL_ID = "id"
        const val COL_ADS_ID = "ads_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_ADS_ID integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: MessageTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): MessageTableAdapter {
            if (instance == null) instance = MessageTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<AdsMessage>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val values = ContentValues()
            values.put(COL_ID, items[i].id)
            values.put(COL_ADS_ID, items[i].adsId)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    fun getByGroupId(groupId: Long): ArrayList<AdsMessage> {
        val list = ArrayList<AdsMessage>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "$COL_ADS_ID=?", arrayOf(groupId.toString()), null)
                ?: return list
        while (cursor.moveToNext()) {
            list.add(getItemCursor(cursor))
        }
        cursor.close()
        return list
    }

    private fun getItemCursor(cursor: Cursor): AdsMessage {
        val message = AdsMessage()
        message.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        message.adsId = cursor.getLong(cursor.getColumnIndex(COL_ADS_ID))
        return message
    }
}
