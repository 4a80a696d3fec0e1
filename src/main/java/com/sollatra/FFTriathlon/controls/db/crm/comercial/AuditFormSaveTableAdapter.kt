/*
 * Keeps audit responses saved on the device that are waiting for validation. The table's columns
 * mirror a Form as written by FormRows.toValues. add bulk-inserts one row per form and returns how
 * many were inserted. clear drops every saved response, and count says how many rows are waiting.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import com.sollatra.FFTriathlon.objects.Form

/**
 * Singleton adapter over the audit responses waiting for validation.
 */
class AuditFormSaveTableAdapter private constructor(private val context: Context) {

    fun add(forms: List<Form>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Each Form becomes a row through FormRows.toValues, the same conversion the CAB form
        // tables use. Every column name it writes must exist in this table's CREATE_TABLE.
        val rows = Array(forms.size) { FormRows.toValues(forms[it]) }
        // The result is the number of rows that bulkInsert reports, so an empty list gives 0.
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The count is recomputed on every read by querying only the id column and taking the cursor's
     * row count. Because ids may repeat, each save of the same form counts separately: two saves
     * of form 7 give 2.
     */
    val count: Int
        get() {
            val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
            // The !! turns a null cursor from the provider into a NullPointerException, so reading
            // count relies on the query returning a cursor.
            val cursor = context.contentResolver.query(url, arrayOf(COL_ID), null, null, null)!!
            val count = cursor.count
            // The cursor is closed before returning, so reading count does not leave the query
            // open.
            cursor.close()

            return count
        }


    companion object {
        const val TABLE_NAME = "audit_form_save"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        const val COL_PROJECT_ID = "project_id"
        const val COL_RESPONSE_ID = "response_id"
        const val COL_RESPONSE_DATE = "response_date"
        const val COL_USER_NAME = "user_name"
        const val COL_STRUCT_NAME = "struct_name"
        const val COL_SCAN_RESULT = "scan_result"
        const val COL_COMMENT = "comment"
        const val COL_THEME_ID = "theme_id"
        const val COL_THEME_NAME = "theme_name"
        const val COL_STRUCT_ID = "struct_id"
        const val COL_SECTION_ID = "section_id"
        const val COL_EVENT_ID = "event_id"
        const val COL_EVENT_CAT_ID = "event_cat_id"
        /**
         * parent_id and parent_response_id are integers, while response_id and
         * fill_form_response_id are text, so the two kinds of response id are stored differently.
         */
        const val COL_PARENT_ID = "parent_id"
        const val COL_PARENT_RESPONSE_ID = "parent_response_id"
        const val COL_FILL_FORM_ID = "fill_form_id"
        const val COL_FILL_FORM_RESPONSE_ID = "fill_form_response_id"
        /**
         * form_size is text, while form_duree_size and is_size_end are integers. A value put with
         * another type is converted according to SQLite's column affinity.
         */
        const val COL_FORM_SIZE = "form_size"
        const val COL_FORM_DUREE_SIZE = "form_duree_size"
        const val COL_IS_SIZE_END = "is_size_end"

        /**
         * No primary key: a form may be saved more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_TITLE + " text, " +
                COL_TYPE + " text, " +
                COL_PROJECT_ID + " text, " +
                COL_RESPONSE_ID + " text, " +
                COL_RESPONSE_DATE + " integer, " +
                COL_USER_NAME + " text, " +
                COL_STRUCT_NAME + " text, " +
                COL_SCAN_RESULT + " text, " +
                COL_COMMENT + " text, " +
                COL_THEME_ID + " integer, " +
                COL_THEME_NAME + " text, " +
                COL_STRUCT_ID + " integer, " +
                COL_SECTION_ID + " integer, " +
                COL_EVENT_ID + " integer, " +
                COL_EVENT_CAT_ID + " integer, " +
                COL_PARENT_ID + " integer, " +
                COL_PARENT_RESPONSE_ID + " integer, " +
                COL_FILL_FORM_ID + " integer, " +
                COL_FILL_FORM_RESPONSE_ID + " text, " +
                COL_FORM_SIZE + " text, " +
                COL_FORM_DUREE_SIZE + " integer, " +
                COL_IS_SIZE_END + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: AuditFormSaveTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AuditFormSaveTableAdapter {
            if (instance == null) instance = AuditFormSaveTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
