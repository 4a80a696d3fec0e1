package com.sollatra.FFTriathlon.controls.db.crm.form

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.Form

import java.util.ArrayList

/**
 * Singleton adapter over the CRM forms filled on the device. A row without a response id waits
 * to be sent; sending stores the id the server gave.
 */
class CRMFormSaveTableAdapter private constructor(private val context: Context) {

    /** The forms waiting to be sent, oldest first. */
    fun getFormToSubmit(): ArrayList<Form> {
        val forms = ArrayList<Form>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, "${FormRows.COL_RESPONSE_ID} IS NULL", null, FormRows.COL_RESPONSE_DATE)!!
        while (cursor.moveToNext()) {
            forms.add(FormRows.read(cursor))
        }
        cursor.close()

        return forms
    }

    /** Marks the waiting form sent under the server's response id. */
    fun setSent(form: Form, responseId: Long) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(FormRows.COL_RESPONSE_ID, responseId.toString())

        context.contentResolver.update(url, values,
                "${FormRows.COL_ID}=? AND ${FormRows.COL_RESPONSE_DATE}=? AND ${FormRows.COL_RESPONSE_ID} IS NULL",
                arrayOf(form.id.toString(), form.responseDate.toString()))
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "crm_form_save"

        // The id is the form's: several responses to one form can be stored.
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                FormRows.COL_ID + " integer, " + FormRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: CRMFormSaveTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CRMFormSaveTableAdapter {
            if (instance == null) instance = CRMFormSaveTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
