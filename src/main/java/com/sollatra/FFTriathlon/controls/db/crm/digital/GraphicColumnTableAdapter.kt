/*
 * Maps graphic columns to and from rows of graphic_column_list for RowTable, which makes the
 * content-provider calls. toValues and read are the two halves of that mapping and must list the
 * same four columns. getByGraphicId selects the values of one graph through RowTable.query.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.RowTable
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn

/**
 * Singleton adapter over the graphic columns (GraphicColumnYList): the values each graph draws.
 */
class GraphicColumnTableAdapter private constructor(context: Context)
    : RowTable<GraphicColumn>(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        const val TABLE_NAME = "graphic_column_list"
        const val COL_ID = "id"
        const val COL_GRAPHIC_ID = "graphic_id"
        const val COL_TITLE = "title"
        const val COL_VALUE = "value"

        /**
         * value is real, so it is read back with getFloat. id and graphic_id are integers but not
         * keys, so rows can repeat.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_GRAPHIC_ID integer, $COL_TITLE text, $COL_VALUE real)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GraphicColumnTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GraphicColumnTableAdapter {
            if (instance == null) instance = GraphicColumnTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    override fun toValues(item: GraphicColumn) = ContentValues().apply {
        put(COL_ID, item.id)
        put(COL_GRAPHIC_ID, item.graphicId)
        put(COL_TITLE, item.title)
        put(COL_VALUE, item.value)
    }

    override fun read(cursor: Cursor) = GraphicColumn().apply {
        id = cursor.long(COL_ID)
        graphicId = cursor.long(COL_GRAPHIC_ID)
        title = cursor.text(COL_TITLE)
        // The column index is looked up by name, so this read does not depend on column order.
        value = cursor.getFloat(cursor.getColumnIndex(COL_VALUE))
    }

    /** The graph's values, in their server order. */
    fun getByGraphicId(graphicId: Long): ArrayList<GraphicColumn> = query("$COL_GRAPHIC_ID=?", arrayOf(graphicId.toString()), COL_ID)
}
