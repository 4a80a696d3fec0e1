package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic

/**
 * Singleton adapter over the digital group graphics. DigitalGraphic declares no members yet, so a
 * row holds only its row id: one row per graphic, read back as an empty graphic.
 */
class GraphicTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "graphic_list"
        const val COL_ROW_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ROW_ID integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GraphicTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GraphicTableAdapter {
            if (instance == null) instance = GraphicTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<DigitalGraphic>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) {
            val values = ContentValues()
            values.putNull(COL_ROW_ID)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    fun getAll(): ArrayList<DigitalGraphic> {
        val list = ArrayList<DigitalGraphic>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, null, null, COL_ROW_ID) ?: return list
        while (cursor.moveToNext()) {
            list.add(DigitalGraphic())
        }
        cursor.close()
        return list
    }

    /**
     * DigitalGraphic carries no group id, so no stored graphic belongs to a group: the list is empty.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getByGroupId(groupId: Long): ArrayList<DigitalGraphic> = ArrayList()
}
