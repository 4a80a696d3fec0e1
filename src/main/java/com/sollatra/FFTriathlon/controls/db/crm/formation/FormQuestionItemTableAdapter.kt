package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * The items offered by the formation form questions.
 */
class FormQuestionItemTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: FormQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionItemTableAdapter {
            instance = instance ?: FormQuestionItemTableAdapter(context.applicationContext)
            return instance as FormQuestionItemTableAdapter
        }

        const val TABLE_NAME = "form_question_item"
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

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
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

    fun add(items: List<FormQuestionItem>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_TITLE, item.title)
                put(COL_ITEM_VALUE, item.itemValue)
                put(COL_QUESTION_ID, item.questionId)
                put(COL_LINKED_QUESTION_ID, item.linkedQuestionId)
                put(COL_SECTION_ID, item.sectionId)
                put(COL_FORM_ID, item.formId)
                put(COL_USER_ID, item.userId)
                put(COL_ITEM_ID_PERE, item.itemIdPere)
                put(COL_IS_CHECKED, if (item.isChecked) 1 else 0)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
