/*
 * Writes the items of event form questions to event_question_items through the app's content
 * provider, and empties that table. add maps each FormQuestionItem to one ContentValues row, in
 * list order, and sends the whole array in a single bulkInsert. clear deletes every row. The table
 * has no key, so calling add again before clear stores the same items a second time.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * Singleton adapter over the items offered by the event questions (getDigitalEventItem).
 */
class EventQuestionItemTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "event_question_items"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_ITEM_VALUE = "item_value"
        const val COL_QUESTION_ID = "question_id"
        const val COL_LINKED_QUESTION_ID = "linked_question_id"
        const val COL_SECTION_ID = "section_id"
        const val COL_FORM_ID = "form_id"
        const val COL_USER_ID = "user_id"
        const val COL_ITEM_ID_PERE = "item_id_pere"
        const val COL_IS_CHECKED = "is_checked"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID text, $COL_TITLE text, " +
                "$COL_ITEM_VALUE text, $COL_QUESTION_ID text, $COL_LINKED_QUESTION_ID text, $COL_SECTION_ID integer, " +
                "$COL_FORM_ID integer, $COL_USER_ID text, $COL_ITEM_ID_PERE text, $COL_IS_CHECKED integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: EventQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): EventQuestionItemTableAdapter {
            // Only the application context is kept, so the static instance never holds the
            // caller's Activity. Later calls return the first adapter, whatever context they pass.
            if (instance == null) instance = EventQuestionItemTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<FormQuestionItem>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val item = items[i]
            val values = ContentValues()
            values.put(COL_ID, item.id)
            values.put(COL_TITLE, item.title)
            values.put(COL_ITEM_VALUE, item.itemValue)
            values.put(COL_QUESTION_ID, item.questionId)
            values.put(COL_LINKED_QUESTION_ID, item.linkedQuestionId)
            values.put(COL_SECTION_ID, item.sectionId)
            values.put(COL_FORM_ID, item.formId)
            values.put(COL_USER_ID, item.userId)
            values.put(COL_ITEM_ID_PERE, item.itemIdPere)
            // SQLite has no boolean type, so a checked item is stored as 1 and an unchecked one as
            // 0.
            values.put(COL_IS_CHECKED, if (item.isChecked) 1 else 0)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // No selection is passed, so every row is deleted. The result is false when the table was
        // already empty.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
