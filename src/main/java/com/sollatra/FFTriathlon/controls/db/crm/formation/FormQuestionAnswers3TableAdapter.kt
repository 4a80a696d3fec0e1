/*
 * Keeps the answered items of each form response in form_question_answers3, tagging every row with
 * the id of the response it belongs to. add writes one response's items in a bulk insert, remove
 * deletes a response's rows, and get rebuilds FormQuestionItem objects from them through
 * getItemCursor. add only inserts, so replacing a response's answers takes remove followed by add.
 * getInstance shares one adapter on the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestionItem

import java.util.ArrayList

/**
 * The answers of the formation form responses, filed under their response id.
 */
class FormQuestionAnswers3TableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: FormQuestionAnswers3TableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionAnswers3TableAdapter {
            instance = instance ?: FormQuestionAnswers3TableAdapter(context.applicationContext)
            return instance as FormQuestionAnswers3TableAdapter
        }

        const val TABLE_NAME = "form_question_answers3"
        const val COL_RESPONSE_ID = "response_id"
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

        /**
         * response_id is the only column tying rows to a response, and no key is declared, so many
         * rows share one response id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_RESPONSE_ID integer, " +
                "$COL_ID text, " +
                "$COL_TITLE text, " +
                "$COL_ITEM_VALUE text, " +
                "$COL_QUESTION_ID text, " +
                "$COL_LINKED_QUESTION_ID text, " +
                "$COL_SECTION_ID integer, " +
                "$COL_FORM_ID integer, " +
                "$COL_USER_ID text, " +
                "$COL_ITEM_ID_PERE text, " +
                "$COL_IS_CHECKED integer)"
    }

    fun add(items: List<FormQuestionItem>, responseId: Long): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                // Every row of one call gets the same responseId, the value get and remove filter
                // on.
                put(COL_RESPONSE_ID, responseId)
                put(COL_ID, item.id)
                put(COL_TITLE, item.title)
                put(COL_ITEM_VALUE, item.itemValue)
                put(COL_QUESTION_ID, item.questionId)
                put(COL_LINKED_QUESTION_ID, item.linkedQuestionId)
                put(COL_SECTION_ID, item.sectionId)
                put(COL_FORM_ID, item.formId)
                put(COL_USER_ID, item.userId)
                put(COL_ITEM_ID_PERE, item.itemIdPere)
                // Written as 1 or 0; getItemCursor reads only 1 back as checked.
                put(COL_IS_CHECKED, if (item.isChecked) 1 else 0)
            }
        })
        // Returns the inserted count the resolver reports; an empty list stores nothing.
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    /**
     * Deletes the answers of one response. Returns false when it had none.
     */
    fun remove(responseId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The id is bound as text; the integer affinity of response_id makes SQLite compare it as
        // a number.
        return context.contentResolver.delete(uri, "$COL_RESPONSE_ID=?", arrayOf(responseId.toString())) > 0
    }

    /**
     * The answers of one response, or an empty list.
     */
    fun get(responseId: Long): ArrayList<FormQuestionItem> {
        val items = arrayListOf<FormQuestionItem>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // A null projection returns every column; getItemCursor finds each one by name, not
        // position.
        val cursor = context.contentResolver.query(uri, null, "$COL_RESPONSE_ID=?", arrayOf(responseId.toString()), null)!!
        // The cursor starts before the first row, so each row is read once and no rows gives an
        // empty list.
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Maps one row to a new FormQuestionItem; response_id is not copied into it.
     */
    private fun getItemCursor(cursor: Cursor): FormQuestionItem {
        return FormQuestionItem().apply {
            id = cursor.getString(cursor.getColumnIndex(COL_ID))
            // Title and value are the only strings turned from null into empty text; the other
            // text fields stay null when stored as null.
            title = cursor.getString(cursor.getColumnIndex(COL_TITLE)) ?: ""
            itemValue = cursor.getString(cursor.getColumnIndex(COL_ITEM_VALUE)) ?: ""
            questionId = cursor.getString(cursor.getColumnIndex(COL_QUESTION_ID))
            linkedQuestionId = cursor.getString(cursor.getColumnIndex(COL_LINKED_QUESTION_ID))
            sectionId = cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID))
            formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID))
            userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID))
            itemIdPere = cursor.getString(cursor.getColumnIndex(COL_ITEM_ID_PERE))
            // Only a stored 1 reads as checked.
            isChecked = cursor.getInt(cursor.getColumnIndex(COL_IS_CHECKED)) == 1
        }
    }
}
