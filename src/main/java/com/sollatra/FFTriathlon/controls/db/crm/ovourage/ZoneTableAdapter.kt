/*
 * Maps OvourageZone objects to and from rows of zone_list, sending every read and write through
 * the ContentProviderDB content URI instead of opening the database. Zones from the server come in
 * through add with the pending flag cleared. getZoneToSubmit collects the rows still flagged,
 * keyed by their autoincrement local key, and setSent clears the flag of one key once that zone
 * has gone out. getByOvourageId finds zones through the struct table, keeping those whose struct
 * item belongs to the given ovourage. Every row read goes through getItemCursor, so its column
 * list must stay in step with CREATE_TABLE.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageZone

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Singleton adapter over zone_list, the zones on the ovourages' structure items. Each row has a
 * local id and a to_submit flag: 1 for a zone made here and not sent yet, 0 otherwise.
 */
class ZoneTableAdapter private constructor(private val context: Context) {

    /**
     * Stores the server's zones (to_submit 0).
     */
    fun add(items: List<OvourageZone>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Builds one ContentValues per zone, in list order. local_id is left out so SQLite assigns
        // it, and to_submit is forced to 0, so these rows never appear in getZoneToSubmit.
        val inserts = items.map { item ->
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_STRUCT_ITEM_ID, item.structItemId)
                put(COL_NAME, item.name)
                put(COL_COMMENT, item.comment)
                put(COL_BEGIN_DATE, item.beginDate)
                put(COL_END_DATE, item.endDate)
                put(COL_PICTURE, item.picture)
                put(COL_TO_SUBMIT, 0)
            }
        }.toTypedArray()
        // Returns whatever count the resolver's bulkInsert reports; an empty list gives an empty
        // array.
        return context.contentResolver.bulkInsert(url, inserts)
    }

    /**
     * Deletes every row, including zones still waiting to be sent, and is true only if at least
     * one row was removed.
     */
    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The zones on the structure items of the ovourage.
     */
    fun getByOvourageId(ovourageId: Long): ArrayList<OvourageZone> {
        val items = ArrayList<OvourageZone>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // This subquery lists the struct item ids of the ovourage, and its ? is the single
        // selection argument. For ovourage 7 the filter reads struct_item_id IN (SELECT id FROM
        // the struct table WHERE ovourage_id=7).
        val structures = "SELECT ${OvourageStructTableAdapter.COL_ID} FROM ${OvourageStructTableAdapter.TABLE_NAME}" +
                " WHERE ${OvourageStructTableAdapter.COL_OVOURAGE_ID}=?"
        // The !! throws on a null cursor rather than returning an empty list. No sort order is
        // passed, so rows come back in the provider's default order.
        val cursor = context.contentResolver.query(url, null, "$COL_STRUCT_ITEM_ID IN ($structures)",
                arrayOf(ovourageId.toString()), null)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * The zones waiting to be sent, by local id.
     */
    fun getZoneToSubmit(): LinkedHashMap<Long, OvourageZone> {
        val items = LinkedHashMap<Long, OvourageZone>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Reads only rows flagged 1, sorted by local_id, so the LinkedHashMap keeps local keys in
        // ascending order. local_id is the primary key, so no two rows share a map entry.
        val cursor = context.contentResolver.query(url, null, "$COL_TO_SUBMIT=?", arrayOf("1"), COL_LOCAL_ID)!!
        while (cursor.moveToNext()) {
            items[cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID))] = getItemCursor(cursor)
        }
        cursor.close()
        return items
    }

    /**
     * Clears the pending flag of one row, matched by local key, and leaves its server id as
     * stored. It is true only if a row matched.
     */
    fun setSent(localId: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_TO_SUBMIT, 0)
        return context.contentResolver.update(url, values, "$COL_LOCAL_ID=?", arrayOf(localId.toString())) > 0
    }

    /**
     * Builds a zone from the cursor's current row. local_id and to_submit are not copied, so a
     * caller that needs the local key reads it from the cursor itself, as getZoneToSubmit does. A
     * NULL integer column reads as 0.
     */
    private fun getItemCursor(cursor: Cursor): OvourageZone {
        val item = OvourageZone()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.structItemId = cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID))
        item.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        item.comment = cursor.getString(cursor.getColumnIndex(COL_COMMENT))
        item.beginDate = cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE))
        item.endDate = cursor.getLong(cursor.getColumnIndex(COL_END_DATE))
        item.picture = cursor.getString(cursor.getColumnIndex(COL_PICTURE))
        return item
    }

    companion object {
        const val TABLE_NAME = "zone_list"
        const val COL_LOCAL_ID = "local_id"
        const val COL_ID = "id"
        const val COL_STRUCT_ITEM_ID = "struct_item_id"
        const val COL_NAME = "name"
        const val COL_COMMENT = "comment"
        const val COL_BEGIN_DATE = "begin_date"
        const val COL_END_DATE = "end_date"
        const val COL_PICTURE = "picture"
        const val COL_TO_SUBMIT = "to_submit"

        /**
         * local_id is the only key. id is neither unique nor required, so several rows may share
         * one id or have none.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_LOCAL_ID + " integer primary key autoincrement, " +
                COL_ID + " integer, " +
                COL_STRUCT_ITEM_ID + " integer, " +
                COL_NAME + " text, " +
                COL_COMMENT + " text, " +
                COL_BEGIN_DATE + " integer, " +
                COL_END_DATE + " integer, " +
                COL_PICTURE + " text, " +
                COL_TO_SUBMIT + " integer default 0)"

        /**
         * The static reference holds the application context, not an activity, which is why the
         * lint warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: ZoneTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ZoneTableAdapter {
            // The first call fixes the context; later calls ignore their argument and return the
            // same adapter.
            if (instance == null) instance = ZoneTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
