/*
 * Stores checklist items through the ovourage content provider and returns them as ChecklistCheck
 * objects ordered by item_order. getValues is the single mapping from object to row, used by both
 * add and update. getItemCursor is the mapping back, used by every read through the private get.
 * An item stored with isUpdate true carries is_updated 1, which is what getItemUpdated selects.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.ChecklistCheck

import java.util.ArrayList

/**
 * Singleton adapter over checklist_check, the items checked in each checklist. The table is
 * created inline by ContentProviderDB; an item's actionPlan is not stored.
 */
class CheckListCheckTableAdapter private constructor(private val context: Context) {

    fun add(items: List<ChecklistCheck>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.bulkInsert(url, items.map { getValues(it) }.toTypedArray())
    }

    /**
     * Puts every column, so an update through it also rewrites id and checklist_Id with the same
     * values it matched on. isUpdate is stored as 1 or 0.
     */
    private fun getValues(item: ChecklistCheck): ContentValues {
        return ContentValues().apply {
            put(COL_ID, item.id)
            put(COL_CHECKLIST_ID, item.checklistId)
            put(COL_ORDER, item.order)
            put(COL_TEXT, item.text)
            put(COL_STATUS, item.status)
            put(COL_COMMENT, item.comment)
            put(COL_FILE1, item.file1)
            put(COL_FILE2, item.file2)
            put(COL_PICTURE1, item.picture1)
            put(COL_PICTURE2, item.picture2)
            put(COL_IS_UPDATED, if (item.isUpdate) 1 else 0)
        }
    }

    /**
     * Deletes every item of every checklist. Returns false when the table was already empty.
     */
    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * Writes the item's answer (status, comment, attachments, whether it changed here).
     */
    fun update(item: ChecklistCheck): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Matches on both id and checklist id, so item 4 of checklist 10 binds ["4", "10"].
        // Returns false when no row matches.
        return context.contentResolver.update(url, getValues(item), "$COL_ID=? AND $COL_CHECKLIST_ID=?",
                arrayOf(item.id.toString(), item.checklistId.toString())) > 0
    }

    /**
     * The checklist's items, in their order.
     */
    fun get(checklistId: Long): ArrayList<ChecklistCheck> {
        return get("$COL_CHECKLIST_ID=?", arrayOf(checklistId.toString()))
    }

    /**
     * The checklist's items changed here (is_updated 1), in their order.
     */
    fun getItemUpdated(checklistId: Long): ArrayList<ChecklistCheck> {
        return get("$COL_CHECKLIST_ID=? AND $COL_IS_UPDATED=?", arrayOf(checklistId.toString(), "1"))
    }

    private fun get(selection: String, args: Array<String>): ArrayList<ChecklistCheck> {
        val items = ArrayList<ChecklistCheck>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Sorting by item_order, ascending by default, gives the list its order. The !! throws if
        // the resolver returns no cursor, and the cursor is closed after the last row.
        val cursor = context.contentResolver.query(url, null, selection, args, COL_ORDER)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Columns are looked up by name; is_updated reads as true only when it holds 1.
     */
    private fun getItemCursor(cursor: Cursor): ChecklistCheck {
        val item = ChecklistCheck()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.checklistId = cursor.getLong(cursor.getColumnIndex(COL_CHECKLIST_ID))
        item.order = cursor.getLong(cursor.getColumnIndex(COL_ORDER))
        item.text = cursor.getString(cursor.getColumnIndex(COL_TEXT))
        item.status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))
        item.comment = cursor.getString(cursor.getColumnIndex(COL_COMMENT))
        item.file1 = cursor.getString(cursor.getColumnIndex(COL_FILE1))
        item.file2 = cursor.getString(cursor.getColumnIndex(COL_FILE2))
        item.picture1 = cursor.getString(cursor.getColumnIndex(COL_PICTURE1))
        item.picture2 = cursor.getString(cursor.getColumnIndex(COL_PICTURE2))
        item.isUpdate = cursor.getInt(cursor.getColumnIndex(COL_IS_UPDATED)) == 1
        return item
    }

    companion object {
        const val TABLE_NAME = "checklist_check"
        const val COL_ID = "id"
        /**
         * SQLite compares column names without regard to case, so checklist_Id names the same
         * column however the table spells it.
         */
        const val COL_CHECKLIST_ID = "checklist_Id"
        const val COL_ORDER = "item_order"
        const val COL_TEXT = "item_text"
        const val COL_STATUS = "item_status"
        const val COL_COMMENT = "item_comment"
        const val COL_FILE1 = "file1"
        const val COL_FILE2 = "file2"
        const val COL_PICTURE1 = "pic1"
        const val COL_PICTURE2 = "pic2"
        const val COL_IS_UPDATED = "is_updated"

        @SuppressLint("StaticFieldLeak")
        private var instance: CheckListCheckTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CheckListCheckTableAdapter {
            // Built once on the application context; later calls get the same adapter whatever
            // context they pass.
            if (instance == null) instance = CheckListCheckTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
