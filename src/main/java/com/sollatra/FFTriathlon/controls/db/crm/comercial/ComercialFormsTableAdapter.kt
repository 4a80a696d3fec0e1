package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import com.sollatra.FFTriathlon.objects.Form
import java.util.ArrayList

/**
 * The forms of one comercial table (audit, certificate or intervention). Status 0: read from the
 * server; 1: filled here and waiting to be sent, its responseId being the local id its answers
 * carry; 2: sent.
 */
abstract class ComercialFormsTableAdapter internal constructor(private val context: Context, private val tableName: String) {

    private val url: Uri
        get() = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)

    fun add(forms: List<Form>, status: Int): Int {
        val rows = Array(forms.size) { FormRows.toValues(forms[it]).apply { put(COL_STATUS, status) } }
        return context.contentResolver.bulkInsert(url, rows)
    }

    /**
     * Removes every form but those waiting to be sent.
     */
    fun clearForUpdating(): Boolean =
            context.contentResolver.delete(url, "$COL_STATUS<>?", arrayOf(STATUS_TO_SUBMIT.toString())) > 0

    fun clear(): Boolean = context.contentResolver.delete(url, null, null) > 0

    protected fun formsByStatus(status: Int): ArrayList<Form> {
        val forms = ArrayList<Form>()

        val cursor = context.contentResolver.query(url, null, "$COL_STATUS=?", arrayOf(status.toString()), null)!!
        while (cursor.moveToNext()) {
            forms.add(FormRows.read(cursor))
        }
        cursor.close()

        return forms
    }

    /**
     * Marks the waiting form with this local response id as sent.
     */
    fun setSent(responseId: String?): Boolean {
        val values = ContentValues()
        values.put(COL_STATUS, STATUS_SENT)

        return context.contentResolver.update(url, values, "${FormRows.COL_RESPONSE_ID}=? AND $COL_STATUS=?",
                arrayOf(responseId.toString(), STATUS_TO_SUBMIT.toString())) > 0
    }

    /**
     * The forms not sent yet.
     */
    val count: Int
        get() {
            val cursor = context.contentResolver.query(url, arrayOf(FormRows.COL_ID), "$COL_STATUS<>?", arrayOf(STATUS_SENT.toString()), null)!!
            val count = cursor.count
            cursor.close()

            return count
        }

    companion object {
        const val COL_STATUS = "status"

        /**
         * The columns of a forms table. No primary key: a form may be saved more than once.
         */
        const val COLUMNS = FormRows.COL_ID + " integer, " + FormRows.COLUMNS + ", " + COL_STATUS + " integer"

        const val STATUS_LOADED = 0
        const val STATUS_TO_SUBMIT = 1
        const val STATUS_SENT = 2
    }
}
