/*
 * Stores structure nodes flat in ovourage_struct: add writes each OvourageStructure's eight fields
 * and getItemCursor reads a row back into a new node. The three public lookups differ only in
 * their selection (ovourage alone, ovourage with level, or ovourage with parent id) and all go
 * through get, which sorts the matches by name.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

import java.util.ArrayList

/**
 * Singleton adapter over ovourage_struct, the nodes of the ovourages' structure trees. The tree
 * links (children, parent) are not stored; callers rebuild them.
 */
class OvourageStructTableAdapter private constructor(private val context: Context) {

    fun add(items: List<OvourageStructure>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = items.map { item ->
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_NAME, item.name)
                put(COL_PARENT_ID, item.parentId)
                put(COL_OVOURAGE_ID, item.ovourageId)
                put(COL_LEVEL, item.level)
                put(COL_STATUS, item.status)
                // Booleans are stored as 1 or 0 in integer columns; getItemCursor turns any value
                // other than 1 back into false.
                put(COL_OPENING, if (item.isOpening) 1 else 0)
                put(COL_HAS_ACCESS, if (item.hasAccess) 1 else 0)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes every node; false if none existed.
        return context.contentResolver.delete(url, null, null) > 0
    }

    fun getByOvourageIdWithLevel(ovourageId: Long, level: Long): ArrayList<OvourageStructure> {
        // Both numbers bind as text, e.g. ovourage 5 at level 2 selects the rows with ovourage_id
        // 5 and level 2.
        return get("$COL_OVOURAGE_ID=? AND $COL_LEVEL=?", arrayOf(ovourageId.toString(), level.toString()))
    }

    /**
     * Every node of the ovourage's tree.
     */
    fun getByOvourageId(ovourageId: Long): ArrayList<OvourageStructure> {
        return get("$COL_OVOURAGE_ID=?", arrayOf(ovourageId.toString()))
    }

    /**
     * The children of parentId in the ovourage's tree.
     */
    fun getByOvourageId(ovourageId: Long, parentId: Long): ArrayList<OvourageStructure> {
        // For example ovourageId 5 and parentId 12 give the rows of ovourage 5 whose parent_id is
        // 12, sorted by name.
        return get("$COL_OVOURAGE_ID=? AND $COL_PARENT_ID=?", arrayOf(ovourageId.toString(), parentId.toString()))
    }

    private fun get(selection: String, args: Array<String>): ArrayList<OvourageStructure> {
        val items = ArrayList<OvourageStructure>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Every lookup sorts by name, so siblings come back alphabetically; the !! throws if the
        // provider returns no cursor.
        val cursor = context.contentResolver.query(url, null, selection, args, COL_NAME)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Fills only the stored fields of a new node from the cursor's current row, each found by
     * column name.
     */
    private fun getItemCursor(cursor: Cursor): OvourageStructure {
        val item = OvourageStructure()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        item.parentId = cursor.getLong(cursor.getColumnIndex(COL_PARENT_ID))
        item.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        item.level = cursor.getLong(cursor.getColumnIndex(COL_LEVEL))
        item.status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))
        item.isOpening = cursor.getInt(cursor.getColumnIndex(COL_OPENING)) == 1
        item.hasAccess = cursor.getInt(cursor.getColumnIndex(COL_HAS_ACCESS)) == 1
        return item
    }

    companion object {
        const val TABLE_NAME = "ovourage_struct"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_PARENT_ID = "parent_id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_LEVEL = "level"
        const val COL_STATUS = "status"
        const val COL_OPENING = "opening"
        const val COL_HAS_ACCESS = "has_access"

        /**
         * No primary key, so adding a node twice without clear makes it appear twice in every
         * lookup.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_NAME + " text, " +
                COL_PARENT_ID + " integer, " +
                COL_OVOURAGE_ID + " integer, " +
                COL_LEVEL + " integer, " +
                COL_STATUS + " integer, " +
                COL_OPENING + " integer, " +
                COL_HAS_ACCESS + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: OvourageStructTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): OvourageStructTableAdapter {
            // The first call creates the instance with the application context, so the static
            // field holds no Activity; later calls ignore their context.
            if (instance == null) instance = OvourageStructTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
