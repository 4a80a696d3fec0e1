/*
 * Records planned form steps in planify_form_step as bare rows: add writes one row per FormStep
 * with row_id set to null, which lets SQLite assign the next integer key, and clear empties the
 * table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.FormStep

/**
 * Singleton adapter over planify_form_step, the steps of the planified forms. FormStep declares no
 * member yet, so a row holds only its row id.
 */
class PlanifyFormStepTableAdapter private constructor(private val context: Context) {

    fun add(items: List<FormStep>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The FormStep values are not read; only the list's size decides how many rows go in, so
        // three steps give three rows with new row ids.
        val inserts = items.map { ContentValues().apply { putNull(COL_ROW_ID) } }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "planify_form_step"
        const val COL_ROW_ID = "row_id"

        /**
         * An integer primary key column is SQLite's rowid alias, which is why inserting null gives
         * each row a fresh id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ROW_ID + " integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: PlanifyFormStepTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): PlanifyFormStepTableAdapter {
            if (instance == null) instance = PlanifyFormStepTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
