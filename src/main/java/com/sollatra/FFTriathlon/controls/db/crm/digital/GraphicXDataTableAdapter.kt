/*
 * Stores the group id of each X-axis data entry in graphic_Xdata, and empties that table, through
 * the app's content provider. add writes one single-column row per item with one bulkInsert and
 * returns the count the provider reports. clear deletes all rows.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.GraphicColumnData

/**
 * Singleton adapter over the X-axis data rows of the graphic columns. GraphicColumnData declares only groupId.
 */
class GraphicXDataTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "graphic_Xdata"
        const val COL_GROUP_ID = "group_id"

        /**
         * The only column has no key, so repeated group ids give repeated rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_GROUP_ID integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GraphicXDataTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GraphicXDataTableAdapter {
            if (instance == null) instance = GraphicXDataTableAdapter(context.applicationContext)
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
        // An empty list sends an empty array to bulkInsert.
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
