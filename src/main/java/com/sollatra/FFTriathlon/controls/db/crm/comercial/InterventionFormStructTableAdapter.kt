/*
 * Keeps one row per intervention structure in a table whose only column is an autoincrement id,
 * written through the commercial CRM content provider. add inserts as many rows as its list holds,
 * and clear deletes them all.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.objects.crm.AuditFormStructure

/**
 * Singleton adapter over the intervention structures.
 */
class InterventionFormStructTableAdapter private constructor(private val context: Context) {

    fun add(auditFormStructures: List<AuditFormStructure>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // AuditFormStructure declares no members, so each row holds only its own number.
        val rows = Array(auditFormStructures.size) { ContentValues().apply { putNull(COL_ID) } }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only if some row was deleted, so it is false on an empty table.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "intervention_form_struct"
        const val COL_ID = "_id"

        /**
         * AUTOINCREMENT never reuses a number, so ids after clear continue from the highest ever
         * given: if rows 1 to 5 were cleared, the next add starts at 6.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key autoincrement)"

        @SuppressLint("StaticFieldLeak")
        private var instance: InterventionFormStructTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): InterventionFormStructTableAdapter {
            if (instance == null) instance = InterventionFormStructTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
