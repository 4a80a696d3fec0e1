/*
 * Stores Form rows in form_list with FormRows doing the mapping both ways; the two public lookups
 * each build a selection and share the private get, which returns the matches sorted by title. The
 * table uses FormRows' id and columns, like form_save but without its local id and status.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.Form

import java.util.ArrayList

/**
 * Singleton adapter over form_list, the ovourage forms. A form's projectId is the id of its
 * ovourage and its type the kind of form ("ZO", "DO", "IN", ...).
 */
class FormTableAdapter private constructor(private val context: Context) {

    fun add(forms: List<Form>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Each form becomes one row via FormRows.toValues; the call returns the inserted count.
        return context.contentResolver.bulkInsert(url, forms.map { FormRows.toValues(it) }.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes all forms; true only if any existed.
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The forms of one type for one ovourage, whose id is given as text.
     */
    fun getByProjectId(projectId: String, type: String): ArrayList<Form> {
        // The project id is bound as given, so it must be the text of the ovourage id, e.g. "17".
        return get("${FormRows.COL_PROJECT_ID}=? AND ${FormRows.COL_TYPE}=?", arrayOf(projectId, type))
    }

    fun getBySectionId(ovourageId: Long, sectionId: Long): ArrayList<Form> {
        // Both ids are turned into text arguments, e.g. ovourage 17 and section 3 bind "17" and
        // "3".
        return get("${FormRows.COL_PROJECT_ID}=? AND ${FormRows.COL_SECTION_ID}=?",
                arrayOf(ovourageId.toString(), sectionId.toString()))
    }

    private fun get(selection: String, args: Array<String>): ArrayList<Form> {
        val forms = ArrayList<Form>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Rows come back sorted by title; the !! throws if the provider returns no cursor.
        val cursor = context.contentResolver.query(url, null, selection, args, FormRows.COL_TITLE)!!
        while (cursor.moveToNext()) {
            forms.add(FormRows.read(cursor))
        }
        cursor.close()
        return forms
    }

    companion object {
        const val TABLE_NAME = "form_list"
        const val COL_ID = FormRows.COL_ID
        const val COL_TYPE = FormRows.COL_TYPE

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormRows.COL_ID + " integer, " + FormRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: FormTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormTableAdapter {
            if (instance == null) instance = FormTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
