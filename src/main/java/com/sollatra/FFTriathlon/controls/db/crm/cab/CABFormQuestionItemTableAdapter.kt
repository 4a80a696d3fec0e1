/*
 * Writes and wipes the CAB form question items through the CAB content provider. add turns each
 * item into a row with FormQuestionItemRows.toValues and inserts the whole list in one bulkInsert,
 * and clear deletes every row of the table. The column set comes from
 * FormQuestionItemRows.COLUMNS, which the audit item table also uses.
 */
package com.sollatra.FFTriathlon.controls.db.crm.cab

import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * Singleton adapter over the items offered by the CAB form questions.
 */
class CABFormQuestionItemTableAdapter private constructor(private val context: Context) {

    fun add(items: List<FormQuestionItem>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.bulkInsert(url, items.map { FormQuestionItemRows.toValues(it) }.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // ContentResolver.delete returns the number of rows removed, so this is true only when at
        // least one row went; clearing an empty table gives false.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "cab_form_question_item"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: CABFormQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CABFormQuestionItemTableAdapter {
            // The adapter keeps the application context rather than the caller's, so the single
            // instance does not hold on to whatever activity first asked for it.
            if (instance == null) instance = CABFormQuestionItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
