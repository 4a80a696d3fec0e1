/*
 * Stores a form response's data-repository answers in dr_answer3 and reads or deletes them by the
 * saved form id, through the content resolver on the formation database's URI. add writes each
 * DRAnswer as one row of seven columns, and getItemCursor maps the same columns back, so the two
 * must change together. The response id passed to get and remove is matched against saved_form_id,
 * which add fills from each answer's savedFormId.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.DRAnswer

import java.util.ArrayList

/**
 * The data-repository answers of the formation form responses, filed under the saved form
 * (response) id.
 */
class DRAnswer3TableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: DRAnswer3TableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DRAnswer3TableAdapter {
            // The first call creates the adapter on the application context; later calls return it
            // and ignore their argument.
            instance = instance ?: DRAnswer3TableAdapter(context.applicationContext)
            return instance as DRAnswer3TableAdapter
        }

        const val TABLE_NAME = "dr_answer3"
        const val COL_RESPONSE_QUEST_ID = "response_quest_id"
        const val COL_QUEST_ID = "quest_id"
        const val COL_SAVED_FORM_ID = "saved_form_id"
        const val COL_COLUMN_NAME = "column_name"
        const val COL_COLUMN_DISPLAY_NAME = "display_name"
        const val COL_VALUE = "data_value"
        const val COL_DEFAULT_VALUE = "default_value"

        /**
         * No column is a key, so adding a response's answers again stores a second copy unless
         * remove runs first.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_RESPONSE_QUEST_ID integer, " +
                "$COL_QUEST_ID integer, " +
                "$COL_SAVED_FORM_ID integer, " +
                "$COL_COLUMN_NAME text, " +
                "$COL_COLUMN_DISPLAY_NAME text, " +
                "$COL_VALUE text, " +
                "$COL_DEFAULT_VALUE text)"
    }

    fun add(items: List<DRAnswer>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // One ContentValues per answer, in list order; the result is the count the provider
        // reports as inserted.
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_RESPONSE_QUEST_ID, item.responseQuestId)
                put(COL_QUEST_ID, item.questId)
                put(COL_SAVED_FORM_ID, item.savedFormId)
                put(COL_COLUMN_NAME, item.columnName)
                put(COL_COLUMN_DISPLAY_NAME, item.columnDisplayName)
                put(COL_VALUE, item.value)
                put(COL_DEFAULT_VALUE, item.defaultValue)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    /**
     * Deletes the answers of one response. Returns false when it had none.
     */
    fun remove(responseId: String): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // saved_form_id has integer affinity, so the text argument "42" matches rows stored with
        // 42.
        return context.contentResolver.delete(uri, "$COL_SAVED_FORM_ID=?", arrayOf(responseId)) > 0
    }

    /**
     * The answers of one response, or an empty list.
     */
    fun get(responseId: String): ArrayList<DRAnswer> {
        val items = arrayListOf<DRAnswer>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // No sort order, so answers come in the provider's order; a null cursor throws at !!.
        val cursor = context.contentResolver.query(uri, null, "$COL_SAVED_FORM_ID=?", arrayOf(responseId), null)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    private fun getItemCursor(cursor: Cursor): DRAnswer {
        return DRAnswer().apply {
            // Each column is looked up by name, so the result doesn't depend on the column order
            // of the table.
            responseQuestId = cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_QUEST_ID))
            questId = cursor.getLong(cursor.getColumnIndex(COL_QUEST_ID))
            savedFormId = cursor.getLong(cursor.getColumnIndex(COL_SAVED_FORM_ID))
            columnName = cursor.getString(cursor.getColumnIndex(COL_COLUMN_NAME))
            columnDisplayName = cursor.getString(cursor.getColumnIndex(COL_COLUMN_DISPLAY_NAME))
            value = cursor.getString(cursor.getColumnIndex(COL_VALUE))
            defaultValue = cursor.getString(cursor.getColumnIndex(COL_DEFAULT_VALUE))
        }
    }
}
