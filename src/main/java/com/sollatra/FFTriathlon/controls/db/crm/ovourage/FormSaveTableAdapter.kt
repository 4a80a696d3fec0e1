package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.Form

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Singleton adapter over form_save, the saved ovourage form responses. Each row has a local id,
 * under which FormQuestionAnswersTableAdapter keeps its answers, and a status: 0 saved here, 1
 * waiting to be sent, 2 sent; the server's lists are stored as 3 (to validate), 4 (to treat) and
 * 7 (treatment to validate).
 */
class FormSaveTableAdapter private constructor(private val context: Context) {

    fun add(forms: List<Form>, status: Int): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = forms.map { form ->
            FormRows.toValues(form).apply { put(COL_STATUS, status) }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    /**
     * Stores one response saved here and returns its local id.
     */
    fun save(form: Form, status: Int): Long {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return ContentUris.parseId(context.contentResolver.insert(url, FormRows.toValues(form).apply { put(COL_STATUS, status) })!!)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * Removes every row except those saved here and not sent yet (status 0 and 1), before the
     * server's lists are loaded again.
     */
    fun clearForUpdating(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, "$COL_STATUS NOT IN (?,?)", arrayOf("0", "1")) > 0
    }

    /**
     * Response id to local id, for the rows that have a response id.
     */
    val idAndReponseId: Map<String, Long>
        get() {
            val result = HashMap<String, Long>()
            val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
            val cursor = context.contentResolver.query(url, arrayOf(COL_LOCAL_ID, FormRows.COL_RESPONSE_ID),
                    "${FormRows.COL_RESPONSE_ID} IS NOT NULL", null, null)!!
            while (cursor.moveToNext()) {
                result[cursor.getString(1)] = cursor.getLong(0)
            }
            cursor.close()
            return result
        }

    /**
     * The forms waiting to be sent (status 1), by local id.
     */
    fun getFormToSubmit(): LinkedHashMap<Long, Form> {
        val forms = LinkedHashMap<Long, Form>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, "$COL_STATUS=?", arrayOf("1"), COL_LOCAL_ID)!!
        while (cursor.moveToNext()) {
            forms[cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID))] = FormRows.read(cursor)
        }
        cursor.close()
        return forms
    }

    /**
     * The ovourage's responses of one form type, latest first.
     */
    fun getByOvourageId(ovourageId: Long, type: String): ArrayList<Form> {
        return get("${FormRows.COL_PROJECT_ID}=? AND ${FormRows.COL_TYPE}=?", arrayOf(ovourageId.toString(), type))
    }

    /**
     * The ovourage's responses to the forms of one dynamic section, latest first.
     */
    fun getBySectionId(ovourageId: Long, sectionId: Long): ArrayList<Form> {
        return get("${FormRows.COL_PROJECT_ID}=? AND ${FormRows.COL_SECTION_ID}=?", arrayOf(ovourageId.toString(), sectionId.toString()))
    }

    private fun get(selection: String, args: Array<String>): ArrayList<Form> {
        val forms = ArrayList<Form>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, selection, args, FormRows.COL_RESPONSE_DATE + " DESC")!!
        while (cursor.moveToNext()) {
            forms.add(FormRows.read(cursor))
        }
        cursor.close()
        return forms
    }

    /**
     * Marks the form sent (status 2) and keeps the response id the server gave it.
     */
    fun setSent(localId: Long, responseId: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_STATUS, 2)
        values.put(FormRows.COL_RESPONSE_ID, responseId.toString())
        return context.contentResolver.update(url, values, "$COL_LOCAL_ID=?", arrayOf(localId.toString())) > 0
    }

    /**
     * The number of responses of one form type for the ovourage that are not sent yet.
     */
    fun getNotificationCount(ovourageId: Long, type: String): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, arrayOf(COL_LOCAL_ID),
                "${FormRows.COL_PROJECT_ID}=? AND ${FormRows.COL_TYPE}=? AND $COL_STATUS<>?",
                arrayOf(ovourageId.toString(), type, "2"), null)!!
        val count = cursor.count
        cursor.close()
        return count
    }

    companion object {
        const val TABLE_NAME = "form_save"
        const val COL_LOCAL_ID = "local_id"
        const val COL_STATUS = "status"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_LOCAL_ID + " integer primary key autoincrement, " +
                COL_STATUS + " integer, " +
                FormRows.COL_ID + " integer, " + FormRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: FormSaveTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormSaveTableAdapter {
            if (instance == null) instance = FormSaveTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
