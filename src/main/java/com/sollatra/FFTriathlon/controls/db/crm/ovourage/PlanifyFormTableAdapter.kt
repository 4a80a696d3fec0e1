package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.Form

import java.util.ArrayList
import java.util.Calendar

/**
 * Singleton adapter over planify_form, the maintenance forms planned for the user. A form's
 * projectId is its ovourage id. Status: 0 to do (as loaded), 1 filled and not sent, 2 sent.
 */
class PlanifyFormTableAdapter private constructor(private val context: Context) {

    /**
     * Stores the planned forms with status 0, but for those already held (saved or sent here),
     * which keep their row and status.
     */
    fun add(forms: List<Form>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val held = get("$COL_STATUS<>?", arrayOf("0")).map { it.id to it.projectId }
        val inserts = forms.filter { (it.id to it.projectId) !in held }.map { form ->
            FormRows.toValues(form).apply { put(COL_STATUS, 0) }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * Removes the forms still to do (status 0) before the server's list is loaded again; those
     * saved or sent here stay.
     */
    fun clearForUpdating(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, "$COL_STATUS=?", arrayOf("0")) > 0
    }

    fun getByAndStatus(ovourageId: Long, status: Int): ArrayList<Form> {
        return get("${FormRows.COL_PROJECT_ID}=? AND $COL_STATUS=?", arrayOf(ovourageId.toString(), status.toString()))
    }

    /**
     * The forms of every ovourage with this status.
     */
    fun getByStatus(status: Int): ArrayList<Form> {
        return get("$COL_STATUS=?", arrayOf(status.toString()))
    }

    /**
     * Moves the ovourage's planned form to a status (1 filled, 2 sent), dated now.
     */
    fun setStatus(form: Form, status: Int): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_STATUS, status)
        values.put(FormRows.COL_RESPONSE_DATE, System.currentTimeMillis())
        return context.contentResolver.update(url, values, "${FormRows.COL_ID}=? AND ${FormRows.COL_PROJECT_ID}=?",
                arrayOf(form.id.toString(), form.projectId.toString())) > 0
    }

    /**
     * The ovourage's forms sent (status 2) with a response date from today's midnight on.
     */
    fun getTodaySentForm(ovourageId: Long): ArrayList<Form> {
        val today = Calendar.getInstance()
        today.set(Calendar.HOUR_OF_DAY, 0)
        today.set(Calendar.MINUTE, 0)
        today.set(Calendar.SECOND, 0)
        today.set(Calendar.MILLISECOND, 0)
        return get("${FormRows.COL_PROJECT_ID}=? AND $COL_STATUS=? AND ${FormRows.COL_RESPONSE_DATE}>=?",
                arrayOf(ovourageId.toString(), "2", today.timeInMillis.toString()))
    }

    private fun get(selection: String, args: Array<String>): ArrayList<Form> {
        val forms = ArrayList<Form>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, selection, args, FormRows.COL_TITLE)!!
        while (cursor.moveToNext()) {
            forms.add(FormRows.read(cursor))
        }
        cursor.close()
        return forms
    }

    companion object {
        const val TABLE_NAME = "planify_form"
        const val COL_STATUS = "status"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                FormRows.COL_ID + " integer, " + FormRows.COLUMNS + ", " +
                COL_STATUS + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: PlanifyFormTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): PlanifyFormTableAdapter {
            if (instance == null) instance = PlanifyFormTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
