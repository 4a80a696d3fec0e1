/*
 * Stores only the id of each DR item, in one table reached through the content provider at
 * ContentProviderDB.CONTENT_URI plus the table name. getInstance shares a single adapter built on
 * the application context; add bulk-inserts a list and clear deletes all rows.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.DR

/**
 * The data repositories of the formation forms.
 */
class DRTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: DRTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DRTableAdapter {
            // Built on the first call only; later calls get the same adapter whatever context they
            // pass.
            instance = instance ?: DRTableAdapter(context.applicationContext)
            return instance as DRTableAdapter
        }

        const val TABLE_NAME = "dr_list"
        const val COL_ID = "id"

        /**
         * id is the primary key, so each DR id occupies at most one row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID integer primary key)"
    }

    fun add(items: List<DR>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            ContentValues().apply {
                put(COL_ID, items[pos].id)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
