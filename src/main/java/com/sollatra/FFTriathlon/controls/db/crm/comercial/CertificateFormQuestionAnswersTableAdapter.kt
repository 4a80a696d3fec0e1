package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import java.util.ArrayList

/**
 * Singleton adapter over the answers given here to the certificate forms, by the local id of their
 * response. An answer of type TYPE_TEXT or TYPE_DATE holds its value in itemValue, TYPE_ITEM the
 * chosen item's id in id, TYPE_FILE the file's path in itemValue.
 */
class CertificateFormQuestionAnswersTableAdapter private constructor(private val context: Context) {

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The answers of this type given in the response with this (local) id.
     */
    fun getByResponseId(responseId: String?, type: Int): ArrayList<FormQuestionItem> {
        val items = ArrayList<FormQuestionItem>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, "$COL_RESPONSE_ID=? AND $COL_ANSWER_TYPE=?",
                arrayOf(responseId.toString(), type.toString()), null)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()

        return items
    }

    private fun getItemCursor(cursor: Cursor): FormQuestionItem {
        val item = FormQuestionItem()

        item.id = cursor.getString(cursor.getColumnIndex(COL_ID))
        item.title = cursor.getString(cursor.getColumnIndex(COL_TITLE)) ?: ""
        item.itemValue = cursor.getString(cursor.getColumnIndex(COL_ITEM_VALUE)) ?: ""
        item.questionId = cursor.getString(cursor.getColumnIndex(COL_QUESTION_ID))
        item.linkedQuestionId = cursor.getString(cursor.getColumnIndex(COL_LINKED_QUESTION_ID))
        item.sectionId = cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID))
        item.formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID))
        item.userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID))
        item.itemIdPere = cursor.getString(cursor.getColumnIndex(COL_ITEM_ID_PERE))
        item.isChecked = cursor.getInt(cursor.getColumnIndex(COL_IS_CHECKED)) == 1

        return item
    }

    companion object {
        const val TABLE_NAME = "certificate_form_question_answers"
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
        const val COL_RESPONSE_ID = "response_id"
        const val COL_ANSWER_TYPE = "answer_type"

        const val TYPE_TEXT = 1
        const val TYPE_DATE = 2
        const val TYPE_ITEM = 3
        const val TYPE_FILE = 4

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
                COL_IS_CHECKED + " integer, " +
                COL_RESPONSE_ID + " text, " +
                COL_ANSWER_TYPE + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: CertificateFormQuestionAnswersTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CertificateFormQuestionAnswersTableAdapter {
            if (instance == null) instance = CertificateFormQuestionAnswersTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
