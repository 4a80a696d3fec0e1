package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * Singleton adapter over form_question_answers2, the answers of the saved form responses. The
 * form_id column holds the local id of the response in form_save.
 */
class FormQuestionAnswersTableAdapter private constructor(private val context: Context) {

    /**
     * Stores the answers under the given form_save local id, whatever their own formId.
     */
    fun add(answers: List<FormQuestionItem>, formId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = answers.map { answer ->
            FormQuestionItemRows.toValues(answer).apply { put(COL_FORM_ID, formId) }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    /**
     * Removes every answer except those of the responses saved here and not sent yet. Must run
     * before FormSaveTableAdapter.clearForUpdating, which it reads.
     */
    fun clearForUpdating(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val unsent = "SELECT ${FormSaveTableAdapter.COL_LOCAL_ID} FROM ${FormSaveTableAdapter.TABLE_NAME}" +
                " WHERE ${FormSaveTableAdapter.COL_STATUS} IN (?,?)"
        return context.contentResolver.delete(url, "$COL_FORM_ID NOT IN ($unsent)", arrayOf("0", "1")) > 0
    }

    companion object {
        const val TABLE_NAME = "form_question_answers2"
        const val COL_FORM_ID = FormQuestionItemRows.COL_FORM_ID

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: FormQuestionAnswersTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionAnswersTableAdapter {
            if (instance == null) instance = FormQuestionAnswersTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
