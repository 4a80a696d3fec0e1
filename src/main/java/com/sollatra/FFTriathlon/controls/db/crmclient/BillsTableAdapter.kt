/*
 * Stores the client portal's bills in the bills table of the client portal content provider, one
 * row per bill tagged with its project id. add maps each Bill to a ContentValues row and sends the
 * whole batch in one bulkInsert. clear deletes one project's rows. Both build the same URI, the
 * provider's base content URI with the table name appended. Because id is the primary key, a bill
 * whose id is still stored conflicts with a new insert, so clear(projectId) has to run before that
 * project's bills are written again.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crmclient.Bill

/**
 * Singleton adapter over the client portal's bills table; rows are kept per project.
 */
class BillsTableAdapter private constructor(private val context: Context) {

    /**
     * Returns the row count the provider's bulkInsert reports. The array is sized to the list and
     * filled once per bill in list order. Three bills, for example, fill slots 0, 1 and 2 and
     * leave i at 3, so requireNoNulls finds no gap and only narrows the element type. An empty
     * list sends an empty array.
     */
    fun add(bills: List<Bill>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(bills.size)

        var i = 0
        for (bill in bills) {
            val values = ContentValues()

            values.put(COL_ID, bill.id)
            values.put(COL_DATE, bill.date)
            values.put(COL_STATUS, bill.status)
            values.put(COL_TITLE, bill.title)
            values.put(COL_URL, bill.url)
            values.put(COL_DEVICE_SIGLE, bill.deviceSigle)
            values.put(COL_TOTAL_TTC, bill.totalTtc)
            values.put(COL_REFERENCE, bill.reference)
            values.put(COL_PROJECT_ID, bill.projectId)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun clear(projectId: String): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // projectId is bound to the ? placeholder rather than spliced into the SQL. The result is
        // true when at least one row matched and false when the project had none.
        return context.contentResolver.delete(url, "$COL_PROJECT_ID=?", arrayOf(projectId)) > 0
    }

    companion object {
        const val TABLE_NAME = "bills"
        const val COL_ID = "id"
        const val COL_DATE = "date"
        const val COL_STATUS = "status"
        const val COL_TITLE = "title"
        const val COL_URL = "url"
        const val COL_DEVICE_SIGLE = "device_sigle"
        const val COL_TOTAL_TTC = "total_ttc"
        const val COL_REFERENCE = "reference"
        const val COL_PROJECT_ID = "project_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text primary key, " +
                COL_DATE + " integer, " +
                COL_STATUS + " integer, " +
                COL_TITLE + " text, " +
                COL_URL + " text, " +
                COL_DEVICE_SIGLE + " text, " +
                COL_TOTAL_TTC + " text, " +
                COL_REFERENCE + " text, " +
                COL_PROJECT_ID + " text)"

        /**
         * The stored context is the application context taken in getInstance, not an Activity.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: BillsTableAdapter? = null

        @JvmStatic
        fun getInstance(): BillsTableAdapter {
            // Built from the application context on the first call. Later calls find it set and
            // return it.
            if (instance == null) instance = BillsTableAdapter(IApplication.mInstance.applicationContext)

            return instance!!
        }
    }
}
