/*
 * Stores the CAB forms in the CAB content provider with the FormRows layout, which is shared with
 * the response table. add bulk-inserts one row per Form built by FormRows.toValues, and clear
 * removes every form.
 */
package com.sollatra.FFTriathlon.controls.db.crm.cab

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.Form

/**
 * Singleton adapter over the CAB forms.
 */
class CABFormTableAdapter private constructor(private val context: Context) {

    fun add(forms: List<Form>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.bulkInsert(url, forms.map { FormRows.toValues(it) }.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "cab_form"

        /**
         * The form id is the primary key, so a second row with an id already stored violates the
         * key. By contrast, cab_form_response lets ids repeat.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                FormRows.COL_ID + " integer primary key, " + FormRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: CABFormTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CABFormTableAdapter {
            if (instance == null) instance = CABFormTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
