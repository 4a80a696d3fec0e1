/*
 * Persists FormQuestionItem rows through the content provider, with FormQuestionItemRows mapping
 * objects to values on write and cursor rows back to objects on read;
 * FormQuestionTableAdapter.getQuestions calls getByQuestionId once per question to attach its
 * items.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestionItem

import java.util.ArrayList

/**
 * Singleton adapter over form_question_item, the items offered by the questions of the ovourage
 * and planified forms.
 */
class FormQuestionItemTableAdapter private constructor(private val context: Context) {

    /**
     * Maps each item with FormQuestionItemRows and inserts them all in one bulkInsert; the result
     * is the number of rows the provider reports inserted.
     */
    fun add(items: List<FormQuestionItem>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.bulkInsert(url, items.map { FormQuestionItemRows.toValues(it) }.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Null selection and arguments delete every row; the result is true only when at least one
        // row went, so clearing an empty table returns false.
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The items a question offers, in the order stored.
     */
    fun getByQuestionId(questionId: String?): ArrayList<FormQuestionItem> {
        val items = ArrayList<FormQuestionItem>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The id is bound as an argument, and toString turns a null questionId into the text
        // "null", which matches only a stored id with that text; the !! throws if the provider
        // returns no cursor.
        val cursor = context.contentResolver.query(url, null, "${FormQuestionItemRows.COL_QUESTION_ID}=?", arrayOf(questionId.toString()), null)!!
        while (cursor.moveToNext()) {
            items.add(FormQuestionItemRows.read(cursor))
        }
        cursor.close()
        return items
    }

    companion object {
        const val TABLE_NAME = "form_question_item"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: FormQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormQuestionItemTableAdapter {
            if (instance == null) instance = FormQuestionItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
