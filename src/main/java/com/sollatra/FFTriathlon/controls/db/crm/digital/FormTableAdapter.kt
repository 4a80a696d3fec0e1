/*
 * Stores digital group forms in form_list, and empties that table, through the app's content
 * provider. getInstance gives one adapter bound to the application context. add hands the mapping
 * of each Form to FormRows.toValues and sends the rows in one bulkInsert, so the column names
 * below must be the ones FormRows writes. clear deletes all rows.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import com.sollatra.FFTriathlon.objects.Form

/**
 * Singleton adapter over the digital group forms (getDigitalGroupFormList). No key: the same form
 * may come once per group.
 */
class FormTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "form_list"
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
        const val COL_PARENT_ID = "parent_id"
        const val COL_PARENT_RESPONSE_ID = "parent_response_id"
        const val COL_FILL_FORM_ID = "fill_form_id"
        const val COL_FILL_FORM_RESPONSE_ID = "fill_form_response_id"
        const val COL_FORM_SIZE = "form_size"
        const val COL_FORM_DUREE_SIZE = "form_duree_size"
        const val COL_IS_SIZE_END = "is_size_end"

        /**
         * response_id, project_id and fill_form_response_id are text, while the other ids are
         * integers. form_size is text, but form_duree_size is an integer.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_TITLE text, " +
                "$COL_TYPE text, $COL_PROJECT_ID text, $COL_RESPONSE_ID text, $COL_RESPONSE_DATE integer, " +
                "$COL_USER_NAME text, $COL_STRUCT_NAME text, $COL_SCAN_RESULT text, $COL_COMMENT text, " +
                "$COL_THEME_ID integer, $COL_THEME_NAME text, $COL_STRUCT_ID integer, $COL_SECTION_ID integer, " +
                "$COL_EVENT_ID integer, $COL_EVENT_CAT_ID integer, $COL_PARENT_ID integer, $COL_PARENT_RESPONSE_ID integer, " +
                "$COL_FILL_FORM_ID integer, $COL_FILL_FORM_RESPONSE_ID text, $COL_FORM_SIZE text, " +
                "$COL_FORM_DUREE_SIZE integer, $COL_IS_SIZE_END integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: FormTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormTableAdapter {
            // Later calls reuse the first adapter, whatever context they pass.
            if (instance == null) instance = FormTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<Form>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // One ContentValues per form, in list order. An empty list gives an empty array.
        val values = Array(items.size) { FormRows.toValues(items[it]) }
        // Returns the number of rows the provider reports as inserted.
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // No selection is passed, so every form row is removed. Returns false when the table was
        // already empty.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
