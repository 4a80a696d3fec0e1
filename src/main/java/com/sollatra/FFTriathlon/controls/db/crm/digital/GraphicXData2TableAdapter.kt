/*
 * Stores the group id of each X-axis data entry in graphic_Xdata2, and empties that table, through
 * the app's content provider. add turns each GraphicColumnData into a one-column row and writes
 * them all with one bulkInsert; clear removes all rows. It has the same schema as graphic_Xdata
 * but its own table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.GraphicColumnData

/**
 * Singleton adapter over the X-axis data rows of the graphic columns, second version (getDigitalGraphicColumnXGetDataV2). GraphicColumnData declares only groupId.
 */
class GraphicXData2TableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "graphic_Xdata2"
        const val COL_GROUP_ID = "group_id"

        /**
         * There is no key, so the same group id can be stored many times.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_GROUP_ID integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GraphicXData2TableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GraphicXData2TableAdapter {
            if (instance == null) instance = GraphicXData2TableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<GraphicColumnData>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val values = ContentValues()
            values.put(COL_GROUP_ID, items[i].groupId)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // False when nothing was deleted.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
