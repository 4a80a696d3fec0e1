package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageDoc

import java.util.ArrayList

/**
 * Singleton adapter over doc_list, the document forms of the ovourages, keyed by response id. A
 * document made here gets its row id as response id and status 1 until it is sent (status 2).
 */
class DocumentTableAdapter private constructor(private val context: Context) {

    fun add(items: List<OvourageDoc>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.bulkInsert(url, items.map { getValues(it) }.toTypedArray())
    }

    /**
     * Stores one document and returns its response id: the document's own, or the new row id when
     * it has none (0).
     */
    fun add(item: OvourageDoc): Long {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return ContentUris.parseId(context.contentResolver.insert(url, getValues(item))!!)
    }

    /**
     * Rewrites the document's row, found by its response id, with its fields.
     */
    fun update(item: OvourageDoc): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.update(url, getValues(item), "$COL_RESPONSE_ID=?", arrayOf(item.responseId.toString())) > 0
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The documents waiting to be sent (status 1).
     */
    fun getDocToSubmit(): ArrayList<OvourageDoc> {
        return get("$COL_STATUS=?", arrayOf("1"))
    }

    /**
     * The ovourage's documents not sent yet (status 1) whose form is of the given type.
     */
    fun getSavedDoc(ovourageId: Long, type: String): ArrayList<OvourageDoc> {
        return get("$COL_STATUS=? AND $COL_OVOURAGE_ID=? AND $FORM_OF_TYPE", arrayOf("1", ovourageId.toString(), type))
    }

    /**
     * The documents, of every ovourage, whose form is of the given type.
     */
    fun getByType(type: String): ArrayList<OvourageDoc> {
        return get(FORM_OF_TYPE, arrayOf(type))
    }

    fun setSent(responseId: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_STATUS, 2)
        return context.contentResolver.update(url, values, "$COL_RESPONSE_ID=?", arrayOf(responseId.toString())) > 0
    }

    private fun get(selection: String, args: Array<String>): ArrayList<OvourageDoc> {
        val items = ArrayList<OvourageDoc>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, selection, args, COL_RESPONSE_ID)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    private fun getValues(item: OvourageDoc): ContentValues {
        val values = ContentValues()
        // Left out when 0, so that SQLite gives the row a new id.
        if (item.responseId != 0L) values.put(COL_RESPONSE_ID, item.responseId)
        values.put(COL_OVOURAGE_ID, item.ovourageId)
        values.put(COL_FORM_ID, item.formId)
        values.put(COL_STATUS, item.status)
        values.put(COL_ZONE_ID, item.zoneId)
        values.put(COL_FOURNISSEUR_ID, item.fournisseurId)
        values.put(COL_FOURNISSEUR_NAME, item.fournisseurName)
        values.put(COL_DATE_BEGIN, item.dateBegin)
        values.put(COL_DATE_END, item.dateEnd)
        return values
    }

    private fun getItemCursor(cursor: Cursor): OvourageDoc {
        val item = OvourageDoc()
        item.responseId = cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID))
        item.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        item.formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID))
        item.status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))
        item.zoneId = cursor.getLong(cursor.getColumnIndex(COL_ZONE_ID))
        item.fournisseurId = cursor.getLong(cursor.getColumnIndex(COL_FOURNISSEUR_ID))
        item.fournisseurName = cursor.getString(cursor.getColumnIndex(COL_FOURNISSEUR_NAME))
        item.dateBegin = cursor.getLong(cursor.getColumnIndex(COL_DATE_BEGIN))
        item.dateEnd = cursor.getLong(cursor.getColumnIndex(COL_DATE_END))
        return item
    }

    companion object {
        const val TABLE_NAME = "doc_list"
        const val COL_RESPONSE_ID = "response_id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_FORM_ID = "form_id"
        const val COL_STATUS = "status"
        const val COL_ZONE_ID = "zone_id"
        const val COL_FOURNISSEUR_ID = "fournisseur_id"
        const val COL_FOURNISSEUR_NAME = "fournisseur_name"
        const val COL_DATE_BEGIN = "date_begin"
        const val COL_DATE_END = "date_end"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_RESPONSE_ID + " integer primary key, " +
                COL_OVOURAGE_ID + " integer, " +
                COL_FORM_ID + " integer, " +
                COL_STATUS + " integer, " +
                COL_ZONE_ID + " integer, " +
                COL_FOURNISSEUR_ID + " integer, " +
                COL_FOURNISSEUR_NAME + " text, " +
                COL_DATE_BEGIN + " integer, " +
                COL_DATE_END + " integer)"

        /** Selects the rows whose form, in form_list, has the type given as argument. */
        private const val FORM_OF_TYPE = COL_FORM_ID + " IN (SELECT " + FormTableAdapter.COL_ID + " FROM " +
                FormTableAdapter.TABLE_NAME + " WHERE " + FormTableAdapter.COL_TYPE + "=?)"

        @SuppressLint("StaticFieldLeak")
        private var instance: DocumentTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DocumentTableAdapter {
            if (instance == null) instance = DocumentTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
