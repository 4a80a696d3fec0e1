/*
 * Queues filled-in form responses in profile_form_response until they are sent. save stores a
 * form's FormRows values plus a response_id made from its response date; updateStatus changes one
 * response's status; getToSubmit reads back the rows with status 0 and rebuilds each Form through
 * getItemCursor. A saved row takes status 0 from the column default unless FormRows' values set
 * it, and stays in getToSubmit until updateStatus is called with true.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import com.sollatra.FFTriathlon.objects.Form

import java.util.ArrayList

/**
 * The formation form responses, keyed by response id. status 1 marks a response the server has;
 * status 0 one still waiting to be sent.
 */
class ProfileFormResponseTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: ProfileFormResponseTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProfileFormResponseTableAdapter {
            // Created on the first call only; later calls reuse it.
            instance = instance ?: ProfileFormResponseTableAdapter(context.applicationContext)
            return instance as ProfileFormResponseTableAdapter
        }

        const val TABLE_NAME = "profile_form_response"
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
        const val COL_STATUS = "status"

        /**
         * response_id is the text primary key, so a response id names at most one row; status
         * defaults to 0 when an insert leaves it out.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_RESPONSE_ID text primary key, " +
                "$COL_ID integer, " +
                "$COL_TITLE text, " +
                "$COL_TYPE text, " +
                "$COL_PROJECT_ID text, " +
                "$COL_RESPONSE_DATE integer, " +
                "$COL_USER_NAME text, " +
                "$COL_STRUCT_NAME text, " +
                "$COL_SCAN_RESULT text, " +
                "$COL_COMMENT text, " +
                "$COL_THEME_ID integer, " +
                "$COL_THEME_NAME text, " +
                "$COL_STRUCT_ID integer, " +
                "$COL_SECTION_ID integer, " +
                "$COL_EVENT_ID integer, " +
                "$COL_EVENT_CAT_ID integer, " +
                "$COL_PARENT_ID integer, " +
                "$COL_PARENT_RESPONSE_ID integer, " +
                "$COL_FILL_FORM_ID integer, " +
                "$COL_FILL_FORM_RESPONSE_ID text, " +
                "$COL_FORM_SIZE text, " +
                "$COL_FORM_DUREE_SIZE integer, " +
                "$COL_IS_SIZE_END integer, " +
                "$COL_STATUS integer default 0)"
    }

    /**
     * Keeps a response filled here, waiting to be sent, under its response date as its response
     * id, and returns that id.
     */
    fun save(form: Form): Long {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The response date, turned to text, becomes the key: a form with responseDate 42 is
        // stored under "42" and save returns 42. The Uri the insert returns is not used.
        context.contentResolver.insert(uri, FormRows.toValues(form).apply { put(COL_RESPONSE_ID, form.responseDate.toString()) })
        return form.responseDate
    }

    /**
     * Sets the status of one response. Returns false when no row has this response id.
     */
    fun updateStatus(responseId: String, status: Boolean): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues().apply {
            // getToSubmit selects status 0, so passing false puts a response back in that list.
            put(COL_STATUS, if (status) 1 else 0)
        }
        // Matched on the primary key, so at most one row changes.
        return context.contentResolver.update(uri, values, "$COL_RESPONSE_ID=?", arrayOf(responseId)) > 0
    }

    /**
     * The responses waiting to be sent (status 0), oldest first.
     */
    fun getToSubmit(): ArrayList<Form> {
        val items = arrayListOf<Form>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The status is bound as "0"; the integer affinity of the status column makes it match a
        // stored 0.
        val cursor = context.contentResolver.query(uri, null, "$COL_STATUS=?", arrayOf("0"), COL_RESPONSE_DATE)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Builds a Form from one row, reading every column by name; status is not copied into it.
     */
    private fun getItemCursor(cursor: Cursor): Form {
        return Form().apply {
            id = cursor.getLong(cursor.getColumnIndex(COL_ID))
            title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
            type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
            projectId = cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID))
            // responseId comes back as the text key save wrote, while responseDate keeps the
            // number.
            responseId = cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID))
            responseDate = cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE))
            userName = cursor.getString(cursor.getColumnIndex(COL_USER_NAME))
            structName = cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME))
            scanResult = cursor.getString(cursor.getColumnIndex(COL_SCAN_RESULT))
            comment = cursor.getString(cursor.getColumnIndex(COL_COMMENT))
            themeId = cursor.getLong(cursor.getColumnIndex(COL_THEME_ID))
            themeName = cursor.getString(cursor.getColumnIndex(COL_THEME_NAME))
            structId = cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID))
            sectionId = cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID))
            eventId = cursor.getLong(cursor.getColumnIndex(COL_EVENT_ID))
            eventCatId = cursor.getLong(cursor.getColumnIndex(COL_EVENT_CAT_ID))
            parentId = cursor.getLong(cursor.getColumnIndex(COL_PARENT_ID))
            // parent_response_id is an integer column, unlike response_id, so it is read as a
            // Long.
            parentResponseId = cursor.getLong(cursor.getColumnIndex(COL_PARENT_RESPONSE_ID))
            fillFormId = cursor.getLong(cursor.getColumnIndex(COL_FILL_FORM_ID))
            fillFormResponseId = cursor.getString(cursor.getColumnIndex(COL_FILL_FORM_RESPONSE_ID))
            formSize = cursor.getString(cursor.getColumnIndex(COL_FORM_SIZE))
            // form_duree_size is read as an Int, unlike the Long ids around it.
            formDureeSize = cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE))
            // Only a stored 1 reads as true.
            isSizeEnd = cursor.getInt(cursor.getColumnIndex(COL_IS_SIZE_END)) == 1
        }
    }
}
