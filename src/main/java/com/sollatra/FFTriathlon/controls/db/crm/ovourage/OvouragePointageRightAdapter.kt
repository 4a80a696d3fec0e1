/*
 * Holds ovourage ids as single-column rows in ovourage_pointage_right; add writes one row per id,
 * clear empties the table, and no query method is declared here.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Singleton adapter over ovourage_pointage_right, the ids of the ovourages where the user may
 * record attendance.
 */
class OvouragePointageRightAdapter private constructor(private val context: Context) {

    fun add(ovourageIds: List<Long>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Each Long id becomes its own row, e.g. [4, 9] inserts two rows; the return is the
        // inserted count.
        val inserts = ovourageIds.map { id -> ContentValues().apply { put(COL_OVOURAGE_ID, id) } }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes every id; false when the table was already empty.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "ovourage_pointage_right"
        const val COL_OVOURAGE_ID = "ovourage_id"

        /**
         * No unique constraint, so an id added twice is stored twice.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_OVOURAGE_ID + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: OvouragePointageRightAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): OvouragePointageRightAdapter {
            if (instance == null) instance = OvouragePointageRightAdapter(context.applicationContext)

            return instance!!
        }
    }
}
