/*
 * Base for the comercial question tables: a subclass passes its table name, builds its table from
 * COLUMNS, and uses add and clear on it through the content provider.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.controls.db.crm.form.FormQuestionRows
import com.sollatra.FFTriathlon.objects.FormQuestion

/**
 * The questions of one comercial form table (audit or intervention), with the id of their form.
 */
abstract class ComercialFormQuestionTableAdapter internal constructor(private val context: Context, private val tableName: String) {

    fun add(questions: List<FormQuestion>, formId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        // ContentValues.put replaces any form_id the row builder set, so every row carries the
        // formId argument.
        val rows = Array(questions.size) { FormQuestionRows.values(questions[it]).apply { put(COL_FORM_ID, formId) } }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val COL_FORM_ID = "form_id"

        /**
         * The question columns plus form_id integer, which is the column add fills.
         */
        const val COLUMNS = FormQuestionRows.COLUMNS + ", " + COL_FORM_ID + " integer"
    }
}
