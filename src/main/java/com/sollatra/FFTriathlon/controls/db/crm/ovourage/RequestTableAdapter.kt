/*
 * Keeps ovourage document requests in request_list and tracks which were made on the device and
 * still need sending. Server rows come in through add with to_submit 0, requests made here through
 * save with to_submit 1. getRequestToSubmit hands out the pending ones keyed by local id, and
 * setSent clears the flag for one of them, so the expected order is save, getRequestToSubmit,
 * send, then setSent with that key. clear removes server and pending rows alike, and
 * getByOvourageId narrows by form type through a subquery on FormTableAdapter's table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageRequest

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Singleton adapter over request_list, the document requests of the ovourages. Each row has a
 * local id and a to_submit flag: 1 for a request made here and not sent yet, 0 otherwise.
 */
class RequestTableAdapter private constructor(private val context: Context) {

    /**
     * Stores the server's requests (to_submit 0).
     */
    fun add(items: List<OvourageRequest>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Each item goes through getValues, so server rows and local rows share one layout and
        // differ only in to_submit.
        return context.contentResolver.bulkInsert(url, items.map { getValues(it, 0) }.toTypedArray())
    }

    /**
     * Keeps a request made here, to be sent (to_submit 1).
     */
    fun save(item: OvourageRequest): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // insert returns the new row's Uri, or null when no row was created; local_id is left for
        // the table to assign.
        return context.contentResolver.insert(url, getValues(item, 1)) != null
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // This also deletes requests still waiting to be sent.
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The ovourage's requests for forms of the given type ("ZO", "DO", ...).
     */
    fun getByOvourageId(ovourageId: Long, type: String): ArrayList<OvourageRequest> {
        val items = ArrayList<OvourageRequest>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The subquery selects the ids of forms of this type from FormTableAdapter's table, so a
        // request is returned only if its form_id names such a form; with type "ZO", a request on
        // form 12 comes back only if form 12 is stored with that type.
        val formsOfType = "SELECT ${FormTableAdapter.COL_ID} FROM ${FormTableAdapter.TABLE_NAME}" +
                " WHERE ${FormTableAdapter.COL_TYPE}=?"
        val cursor = context.contentResolver.query(url, null, "$COL_OVOURAGE_ID=? AND $COL_FORM_ID IN ($formsOfType)",
                arrayOf(ovourageId.toString(), type), null)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * The requests waiting to be sent, by local id.
     */
    fun getRequestToSubmit(): LinkedHashMap<Long, OvourageRequest> {
        val items = LinkedHashMap<Long, OvourageRequest>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Sorted by local_id and collected in a LinkedHashMap, so the requests come out in the
        // order they were saved.
        val cursor = context.contentResolver.query(url, null, "$COL_TO_SUBMIT=?", arrayOf("1"), COL_LOCAL_ID)!!
        while (cursor.moveToNext()) {
            // The local id is read here because getItemCursor does not copy it into the
            // OvourageRequest.
            items[cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID))] = getItemCursor(cursor)
        }
        cursor.close()
        return items
    }

    /**
     * Matches by local_id alone, so the key should come from getRequestToSubmit; it returns false
     * when no row has that id.
     */
    fun setSent(localId: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_TO_SUBMIT, 0)
        return context.contentResolver.update(url, values, "$COL_LOCAL_ID=?", arrayOf(localId.toString())) > 0
    }

    /**
     * local_id is not set here, so the table assigns it; to_submit is 0 from add and 1 from save.
     */
    private fun getValues(item: OvourageRequest, toSubmit: Int): ContentValues {
        val values = ContentValues()
        values.put(COL_OVOURAGE_ID, item.ovourageId)
        values.put(COL_FORM_ID, item.formId)
        values.put(COL_STRUCT_ITEM_ID, item.structItemId)
        values.put(COL_FOURNISSEUR_ID, item.fournisseurId)
        values.put(COL_REQUEST_COMMENT, item.requestComment)
        values.put(COL_TO_SUBMIT, toSubmit)
        return values
    }

    /**
     * Neither to_submit nor local_id is copied, so an OvourageRequest read back cannot tell
     * whether it is pending.
     */
    private fun getItemCursor(cursor: Cursor): OvourageRequest {
        val item = OvourageRequest()
        item.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        item.formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID))
        item.structItemId = cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID))
        item.fournisseurId = cursor.getLong(cursor.getColumnIndex(COL_FOURNISSEUR_ID))
        item.requestComment = cursor.getString(cursor.getColumnIndex(COL_REQUEST_COMMENT))
        return item
    }

    companion object {
        const val TABLE_NAME = "request_list"
        const val COL_LOCAL_ID = "local_id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_FORM_ID = "form_id"
        const val COL_STRUCT_ITEM_ID = "struct_item_id"
        const val COL_FOURNISSEUR_ID = "fournisseur_id"
        const val COL_REQUEST_COMMENT = "request_comment"
        const val COL_TO_SUBMIT = "to_submit"

        /**
         * autoincrement makes local ids increase and never be reused, even after clear, so a key
         * handed out by getRequestToSubmit cannot later name a different request.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_LOCAL_ID + " integer primary key autoincrement, " +
                COL_OVOURAGE_ID + " integer, " +
                COL_FORM_ID + " integer, " +
                COL_STRUCT_ITEM_ID + " integer, " +
                COL_FOURNISSEUR_ID + " integer, " +
                COL_REQUEST_COMMENT + " text, " +
                COL_TO_SUBMIT + " integer default 0)"

        @SuppressLint("StaticFieldLeak")
        private var instance: RequestTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): RequestTableAdapter {
            // Created once from the application context; later calls reuse it.
            if (instance == null) instance = RequestTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
