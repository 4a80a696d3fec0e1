/*
 * Caches sub-family entries (id, parent id, name) as OvourageStructure objects in the
 * "subfamilies" table, through the same content provider URI the store adapter uses. add
 * bulk-inserts one row per item and clear empties the table. The all property and getByParentId
 * query the table sorted by name and map each row through getItemCursor. Nothing removes
 * duplicates, so a second add without clear stores every item again.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

class SubFamilyTableAdapter private constructor(private val context: Context) {

    /**
     * Returns the count reported by bulkInsert; an empty list gives an empty array to insert.
     */
    fun add(items: List<OvourageStructure>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cv = arrayOfNulls<ContentValues>(items.size)
        for (i in items.indices) {
            val item = items[i]
            val values = ContentValues()
            values.put(COL_ID, item.id)
            values.put(COL_PARENT_ID, item.parentId)
            values.put(COL_NAME, item.name)
            cv[i] = values
        }
        return context.contentResolver.bulkInsert(uri, cv)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * Computed on every read: each access runs a fresh query over the whole table and returns a
     * new list, duplicate rows included.
     */
    val all: ArrayList<OvourageStructure>
        get() {
            val list = java.util.ArrayList<OvourageStructure>()
            val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
            val cursor = context.contentResolver.query(uri, null, null, null, COL_NAME)
            while (cursor!!.moveToNext()) {
                list.add(getItemCursor(cursor))
            }
            cursor.close()
            return list
        }

    /**
     * Lists the children of one parent sorted by name; an unknown parentId yields an empty list.
     */
    fun getByParentId(parentId: Long): ArrayList<OvourageStructure> {
        val list = java.util.ArrayList<OvourageStructure>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, COL_PARENT_ID + "=" + parentId, null, COL_NAME)
        while (cursor!!.moveToNext()) {
            list.add(getItemCursor(cursor))
        }
        cursor.close()
        return list
    }

    /**
     * Reads columns by name, which works with the null projection both queries use.
     */
    private fun getItemCursor(cursor: Cursor): OvourageStructure {
        val subFamily = OvourageStructure()
        subFamily.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        subFamily.parentId = cursor.getLong(cursor.getColumnIndex(COL_PARENT_ID))
        subFamily.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        return subFamily
    }

    companion object {
        const val TABLE_NAME = "subfamilies"

        const val COL_ID = "id"
        const val COL_PARENT_ID = "parent_id"
        const val COL_NAME = "name"

        /**
         * No key on id, so the table accepts the same id more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_PARENT_ID + " integer, " +
                COL_NAME + " text)"

        private var instance: SubFamilyTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): SubFamilyTableAdapter {
            // The first call creates the adapter with the application context; later calls reuse
            // it.
            if (instance == null) {
                instance = SubFamilyTableAdapter(context.applicationContext)
            }
            return instance!!
        }
    }
}
