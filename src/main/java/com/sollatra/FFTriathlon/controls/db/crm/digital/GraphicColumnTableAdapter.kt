package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.GraphicColumn

/**
 * Singleton adapter over the graphic columns. GraphicColumn declares no members yet, so a row
 * holds only its row id.
 */
class GraphicColumnTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "graphic_column_list"
        const val COL_ROW_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ROW_ID integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GraphicColumnTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GraphicColumnTableAdapter {
            if (instance == null) instance = GraphicColumnTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<GraphicColumn>): Int {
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
}
