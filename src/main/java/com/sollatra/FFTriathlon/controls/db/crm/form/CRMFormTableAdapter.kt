/*
 * Stores the forms the user can fill in crm_form and reads them back, all at once or by id,
 * through the content resolver on the form database's URI. FormRows maps a form to a row on add
 * and back on read, so both directions follow its columns.
 */
package com.sollatra.FFTriathlon.controls.db.crm.form

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.Form

import java.util.ArrayList

/**
 * Singleton adapter over the CRM forms the user can fill, as the form list gives them.
 */
class CRMFormTableAdapter private constructor(private val context: Context) {

    fun add(forms: List<Form>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.bulkInsert(url, forms.map { FormRows.toValues(it) }.toTypedArray())
    }

    fun getAll(): ArrayList<Form> {
        val forms = ArrayList<Form>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // No selection and no sort order, so every form comes back in whatever order the provider
        // returns; a null cursor throws at !!.
        val cursor = context.contentResolver.query(url, null, null, null, null)!!
        while (cursor.moveToNext()) {
            forms.add(FormRows.read(cursor))
        }
        cursor.close()

        return forms
    }

    /** Null when no form has this id. */
    fun getById(id: Long): Form? {
        var form: Form? = null

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, "${FormRows.COL_ID}=?", arrayOf(id.toString()), null)!!
        // id is the primary key, so at most one row matches and only that first row is read.
        if (cursor.moveToFirst()) {
            form = FormRows.read(cursor)
        }
        cursor.close()

        return form
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "crm_form"

        /**
         * id is a primary key here, unlike crm_form_save, where one form can have several rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                FormRows.COL_ID + " integer primary key, " + FormRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: CRMFormTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CRMFormTableAdapter {
            if (instance == null) instance = CRMFormTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
