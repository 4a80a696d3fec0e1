/*
 * Stores digital groups in group_list and reads them back, all through the app's content provider.
 * add writes one row per group with a single bulkInsert, and clear removes them all. getAll and
 * getById both go through the private query, which walks the cursor and turns each row into a
 * DigitalGroup with getItemCursor.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.DigitalGroup

/**
 * Singleton adapter over the digital groups (id, name), kept in the server's order.
 */
class GroupTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "group_list"
        const val COL_ID = "id"
        const val COL_NAME = "name"

        /**
         * id is the primary key, so at most one row exists per group id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_NAME text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GroupTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GroupTableAdapter {
            if (instance == null) instance = GroupTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<DigitalGroup>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val values = ContentValues()
            values.put(COL_ID, items[i].id)
            values.put(COL_NAME, items[i].name)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * No selection and no sort order are passed, so rows come in whatever order the provider
     * returns them.
     */
    fun getAll(): ArrayList<DigitalGroup> = query(null, null)

    /**
     * Returns null when no group has this id.
     */
    fun getById(id: Long): DigitalGroup? = query("$COL_ID=?", arrayOf(id.toString())).firstOrNull()

    private fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<DigitalGroup> {
        val list = ArrayList<DigitalGroup>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // A null cursor yields an empty list instead of an error.
        val cursor = context.contentResolver.query(uri, null, selection, selectionArgs, null) ?: return list
        while (cursor.moveToNext()) {
            list.add(getItemCursor(cursor))
        }
        // Closed once every row has been read, before the list is returned.
        cursor.close()
        return list
    }

    private fun getItemCursor(cursor: Cursor): DigitalGroup {
        val group = DigitalGroup()
        group.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        // Columns are found by name with getColumnIndex, so their order in the table does not
        // matter.
        group.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        return group
    }
}
