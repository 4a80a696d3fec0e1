/*
 * Maps digital graphics to and from rows of graphic_list for RowTable, which runs the provider
 * calls. toValues and read list the same three columns. Both lookups go through RowTable.query
 * with COL_TITLE as its third argument.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.RowTable
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic

/**
 * Singleton adapter over the digital group graphics (DigitalGroupGraphicList).
 */
class GraphicTableAdapter private constructor(context: Context)
    : RowTable<DigitalGraphic>(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        const val TABLE_NAME = "graphic_list"
        const val COL_ID = "id"
        const val COL_GROUP_ID = "group_id"
        const val COL_TITLE = "title"

        /**
         * id is the primary key, so the table holds at most one row per graphic id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_GROUP_ID integer, $COL_TITLE text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GraphicTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GraphicTableAdapter {
            if (instance == null) instance = GraphicTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    override fun toValues(item: DigitalGraphic) = ContentValues().apply {
        put(COL_ID, item.id)
        put(COL_GROUP_ID, item.groupId)
        put(COL_TITLE, item.title)
    }

    override fun read(cursor: Cursor) = DigitalGraphic().apply {
        id = cursor.long(COL_ID)
        groupId = cursor.long(COL_GROUP_ID)
        title = cursor.text(COL_TITLE)
    }

    /**
     * No selection is passed, so this returns every graphic in the table.
     */
    fun getAll(): ArrayList<DigitalGraphic> = query(null, null, COL_TITLE)

    /**
     * groupId is bound as text to the placeholder, so 7 becomes "7".
     */
    fun getByGroupId(groupId: Long): ArrayList<DigitalGraphic> = query("$COL_GROUP_ID=?", arrayOf(groupId.toString()), COL_TITLE)
}
