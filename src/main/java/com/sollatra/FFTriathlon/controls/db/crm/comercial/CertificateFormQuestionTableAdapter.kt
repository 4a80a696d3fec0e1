/*
 * Keeps the certificate form questions in a table whose columns are FormQuestionRows.COLUMNS. add
 * maps each FormQuestion with FormQuestionRows.values and bulk-inserts the rows, and clear empties
 * the table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.controls.db.crm.form.FormQuestionRows
import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * Singleton adapter over the certificate form questions.
 */
class CertificateFormQuestionTableAdapter private constructor(private val context: Context) {

    fun add(questions: List<FormQuestion>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Rows are exactly what FormQuestionRows.values gives. Unlike
        // ComercialFormQuestionTableAdapter.add, no form_id is stamped on them, which matches a
        // schema without the extra form_id column.
        val rows = Array(questions.size) { FormQuestionRows.values(questions[it]) }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "certificate_form_question"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: CertificateFormQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CertificateFormQuestionTableAdapter {
            // Built once with the application context and reused by later calls.
            if (instance == null) instance = CertificateFormQuestionTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
