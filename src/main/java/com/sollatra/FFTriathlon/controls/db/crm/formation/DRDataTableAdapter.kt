/*
 * Stores data-repository rows in dr_data as (repository id, position) pairs, adds them in bulk and
 * deletes them all or just one repository's, through the content resolver on the formation
 * database's URI.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.DRData

/**
 * The data rows of the formation data repositories, keyed by repository id and position.
 */
class DRDataTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: DRDataTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DRDataTableAdapter {
            instance = instance ?: DRDataTableAdapter(context.applicationContext)
            return instance as DRDataTableAdapter
        }

        const val TABLE_NAME = "dr_data"
        const val COL_REF_ID = "ref_id"
        const val COL_ORDER_ID = "order_id"

        /**
         * The pair is the primary key: (5, 1) and (5, 2) can both be stored, but a second (5, 1)
         * can't.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_REF_ID integer, " +
                "$COL_ORDER_ID integer, " +
                "primary key ($COL_REF_ID, $COL_ORDER_ID))"
    }

    fun add(items: List<DRData>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Only refId and orderId of each item are written, one row per item in list order.
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_REF_ID, item.refId)
                put(COL_ORDER_ID, item.orderId)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Returns true only if some row was deleted.
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * Deletes the rows of one repository. Returns false when it had none.
     */
    fun remove(refId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // refId goes in as text; ref_id's integer affinity makes "5" match 5.
        return context.contentResolver.delete(uri, "$COL_REF_ID=?", arrayOf(refId.toString())) > 0
    }
}
