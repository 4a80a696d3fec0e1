/*
 * Holds the user's CAB form responses in the CAB content provider, using the same FormRows layout
 * as the cab_form table. add converts each Form with FormRows.toValues and bulk-inserts them, and
 * clear deletes all rows, returning true only if some were removed.
 */
package com.sollatra.FFTriathlon.controls.db.crm.cab

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.Form

/**
 * Singleton adapter over the user's CAB form responses; the id is the form's.
 */
class CABFormResponseTableAdapter private constructor(private val context: Context) {

    fun add(forms: List<Form>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.bulkInsert(url, forms.map { FormRows.toValues(it) }.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "cab_form_response"

        /**
         * Here the id column is a plain integer, not a primary key as in cab_form, so several
         * response rows may carry the same form id. FormRows.COLUMNS follows the id column, and
         * SQLite rejects a table with two columns of one name.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                FormRows.COL_ID + " integer, " + FormRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: CABFormResponseTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CABFormResponseTableAdapter {
            if (instance == null) instance = CABFormResponseTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
