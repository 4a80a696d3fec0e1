/*
 * Keeps the CAB form questions in the CAB content provider, one row per FormQuestion as built by
 * FormQuestionRows.values. add writes the list in one bulkInsert, and clear empties the table,
 * returning whether anything was removed.
 */
package com.sollatra.FFTriathlon.controls.db.crm.cab

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.form.FormQuestionRows
import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * Singleton adapter over the questions of the CAB forms.
 */
class CABFormQuestionTableAdapter private constructor(private val context: Context) {

    fun add(items: List<FormQuestion>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.bulkInsert(url, items.map { FormQuestionRows.values(it) }.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "cab_form_question"

        /**
         * The columns are FormQuestionRows.COLUMNS, the same definition whose names
         * FormQuestionRows.values fills. Both must change together, or inserted rows name columns
         * the table lacks.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: CABFormQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CABFormQuestionTableAdapter {
            if (instance == null) instance = CABFormQuestionTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
