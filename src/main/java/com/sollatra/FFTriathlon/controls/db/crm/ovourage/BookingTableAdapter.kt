/*
 * Writes one row per booking to booking_list through the ovourage content provider, and clears the
 * table. clear returns true only if a row was deleted.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Booking

/**
 * Singleton adapter over booking_list, the user's bookings. No screen lists them, so a
 * row holds only its row id.
 */
class BookingTableAdapter private constructor(private val context: Context) {

    fun add(items: List<Booking>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // putNull on the integer primary key makes SQLite choose a fresh row id, so three bookings
        // added to an empty table give rows 1, 2 and 3. The booking objects' fields are never
        // read, and an empty list inserts nothing.
        val inserts = items.map { ContentValues().apply { putNull(COL_ROW_ID) } }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "booking_list"
        const val COL_ROW_ID = "row_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ROW_ID + " integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: BookingTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): BookingTableAdapter {
            // Built once on the application context, then shared.
            if (instance == null) instance = BookingTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
