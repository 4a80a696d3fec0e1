/*
 * Keeps the answers of each planned form in planify_form_question_answers, using the shared
 * FormQuestionItemRows helper for the column list, the row conversion and the form id column. set
 * replaces a form's answers by deleting its rows and then bulk inserting the new ones tagged with
 * formId, and getByFormId reads them back with FormQuestionItemRows.read.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestionItem

import java.util.ArrayList

/**
 * Singleton adapter over planify_form_question_answers, the answers given to the planned
 * (maintenance) forms, under the form's id.
 */
class PlanifyFormQuestionAnswersTableAdapter private constructor(private val context: Context) {

    /**
     * Replaces the answers of the form with these.
     */
    fun set(answers: List<FormQuestionItem>, formId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The delete runs on its own before the insert, so an empty answers list just clears the
        // form, and if the insert does not happen the form is left with no answers.
        context.contentResolver.delete(url, "${FormQuestionItemRows.COL_FORM_ID}=?", arrayOf(formId.toString()))
        val inserts = answers.map { answer ->
            FormQuestionItemRows.toValues(answer).apply { put(FormQuestionItemRows.COL_FORM_ID, formId) }
        }.toTypedArray()
        // Returns the count of new rows, not of rows deleted.
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun getByFormId(formId: Long): ArrayList<FormQuestionItem> {
        val answers = ArrayList<FormQuestionItem>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, "${FormQuestionItemRows.COL_FORM_ID}=?", arrayOf(formId.toString()), null)!!
        while (cursor.moveToNext()) {
            answers.add(FormQuestionItemRows.read(cursor))
        }
        cursor.close()
        return answers
    }

    companion object {
        const val TABLE_NAME = "planify_form_question_answers"

        /**
         * The columns come entirely from FormQuestionItemRows.COLUMNS, so a change there changes
         * this table too.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: PlanifyFormQuestionAnswersTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): PlanifyFormQuestionAnswersTableAdapter {
            if (instance == null) instance = PlanifyFormQuestionAnswersTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
