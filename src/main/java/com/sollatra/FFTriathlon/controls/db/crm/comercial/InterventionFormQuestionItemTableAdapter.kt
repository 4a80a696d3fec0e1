package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * Singleton adapter over the items offered by the intervention form questions.
 */
class InterventionFormQuestionItemTableAdapter private constructor(private val context: Context) {

    fun add(items: List<FormQuestionItem>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val rows = Array(items.size) { getContentValues(items[it]) }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    private fun getContentValues(item: FormQuestionItem): ContentValues {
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
        values.put(COL_IS_CHECKED, if (item.isChecked) 1 else 0)

        return values
    }

    companion object {
        const val TABLE_NAME = "intervention_form_question_item"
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

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text, " +
                COL_TITLE + " text, " +
                COL_ITEM_VALUE + " text, " +
                COL_QUESTION_ID + " text, " +
                COL_LINKED_QUESTION_ID + " text, " +
                COL_SECTION_ID + " integer, " +
                COL_FORM_ID + " integer, " +
                COL_USER_ID + " text, " +
                COL_ITEM_ID_PERE + " text, " +
                COL_IS_CHECKED + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: InterventionFormQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): InterventionFormQuestionItemTableAdapter {
            if (instance == null) instance = InterventionFormQuestionItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
