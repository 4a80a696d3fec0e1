/*
 * Persists the user's CABs in the CAB content provider, one row per CAB holding its id, two dates
 * and a comment. add copies those four CAB fields into ContentValues and sends the list in one
 * bulkInsert. clear deletes all CAB rows and reports whether any were removed.
 */
package com.sollatra.FFTriathlon.controls.db.crm.cab

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.CAB

/**
 * Singleton adapter over the user's CABs (citations); dates are epoch milliseconds.
 */
class CABTableAdapter private constructor(private val context: Context) {

    fun add(cabs: List<CAB>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val rows = cabs.map {
            val values = ContentValues()
            values.put(COL_ID, it.CABId)
            // Both dates go into integer columns. SQLite stores integer values there as up to
            // 64-bit numbers, enough for millisecond timestamps.
            values.put(COL_DATE_PLANIFICATION2, it.CABDatePlanification2)
            values.put(COL_DATE_PRESENTATION, it.CABDatePresentation)
            values.put(COL_COMMENT, it.CABComment)
            values
        }
        context.contentResolver.bulkInsert(url, rows.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "cab"
        const val COL_ID = "id"
        const val COL_DATE_PLANIFICATION2 = "date_planification2"
        const val COL_DATE_PRESENTATION = "date_presentation"
        const val COL_COMMENT = "comment"

        /**
         * The id is the primary key, so each CAB id can be stored once. Loading a CAB whose id is
         * already present violates the key for that row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key, " +
                COL_DATE_PLANIFICATION2 + " integer, " +
                COL_DATE_PRESENTATION + " integer, " +
                COL_COMMENT + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: CABTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CABTableAdapter {
            if (instance == null) instance = CABTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
