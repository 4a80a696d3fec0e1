/*
 * Keeps the ids of the user's favourite ads in one table of the provider at
 * ContentProviderDB.CONTENT_URI. add inserts one row per id in a single bulk call, and clear
 * deletes them all. One instance is shared through getInstance.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ads

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Singleton adapter over the ids of the user's favourite ads.
 */
class AdsFavouriteTableAdapter private constructor(private val context: Context) {

    fun add(ids: List<Long>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Each id becomes a row with only its ads_id column set.
        val rows = ids.map {
            val values = ContentValues()
            values.put(COL_ID, it)
            values
        }
        context.contentResolver.bulkInsert(url, rows.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "ads_favourite"
        const val COL_ID = "ads_id"

        /**
         * ads_id is the primary key, so adding an id that is already stored conflicts with the old
         * row instead of making a second one.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: AdsFavouriteTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AdsFavouriteTableAdapter {
            // The instance is built on the application context, so keeping it in a static field
            // holds no activity alive.
            if (instance == null) instance = AdsFavouriteTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
