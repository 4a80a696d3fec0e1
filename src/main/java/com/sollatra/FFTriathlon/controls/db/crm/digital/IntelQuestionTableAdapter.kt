/*
 * Reads and writes IntelQuestion rows in the intel_questions table, always through the content
 * resolver at ContentProviderDB's CONTENT_URI with the table name appended. getInstance creates a
 * single adapter lazily and holds the application context. Rows are written column by column from
 * the item fields. getItemCursor performs the reverse mapping and is used by getByIntelId.
 * CREATE_TABLE gives the schema, with id as the integer primary key.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion

import java.util.ArrayList

class IntelQuestionTableAdapter private constructor(private val context: Context) {

    /**
     * Returns the row id parsed from the last path segment of the URI the provider returns; a null
     * result makes parseLong throw NumberFormatException.
     */
    fun add(item: IntelQuestion):Long{
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, IntelQuestionTableAdapter.TABLE_NAME)
        val values = ContentValues()
        values.put(COL_TITLE, item.title)
        values.put(COL_IS_UNIQUE, item.isUnique)
        values.put(COL_ORDER, item.order)
        values.put(COL_VERSION, item.version)
        values.put(COL_INTEL_ID, item.intelId)
        // A nonzero id is written as given; only id 0 gets a generated one.
        if(item.id != 0L)
            values.put(COL_ID, item.id)
        else{
            // New local items get ids below the current minimum
            val cursor = context.contentResolver.query(uri, arrayOf("MIN(${COL_ID})"), null, null, COL_TITLE)
            if(cursor != null && cursor.moveToFirst()){
                // Example: if the lowest stored id is -3 the new row gets -4, and if the lowest is
                // 7 it gets 6.
                values.put(COL_ID, cursor.getLong(0) - 1)
            } else values.put(COL_ID, -1)
            cursor?.close()
        }
        val id = context.contentResolver.insert(uri, values)?.lastPathSegment
        return java.lang.Long.parseLong(id)
    }

    /**
     * Writes every item in one bulkInsert call, using item.id as given even when it is 0, and
     * returns the provider's count of inserted rows.
     */
    fun add(items: ArrayList<IntelQuestion>):Int{
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, IntelQuestionTableAdapter.TABLE_NAME)
        val values = arrayOfNulls<ContentValues>(items.size)
        for ((count, item) in items.withIndex()) {
            val cv = ContentValues()
            cv.put(COL_ID, item.id)
            cv.put(COL_TITLE, item.title)
            cv.put(COL_IS_UNIQUE, item.isUnique)
            cv.put(COL_ORDER, item.order)
            cv.put(COL_VERSION, item.version)
            cv.put(COL_INTEL_ID, item.intelId)
            values[count] = cv
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    /**
     * True only if at least one row with this id was removed.
     */
    fun delete(id: Long):Boolean{
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, IntelQuestionTableAdapter.TABLE_NAME)
        val ret = context.contentResolver.delete(uri, "$COL_ID=" + id, null)
        return ret > 0
    }

    /**
     * A null selection deletes every row of the table; this returns true if any row existed.
     */
    fun clear():Boolean{
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, IntelQuestionTableAdapter.TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * Removes all questions whose intel_id matches; returns true if any were removed.
     */
    fun clear(intelId: Long):Boolean{
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, IntelQuestionTableAdapter.TABLE_NAME)
        return context.contentResolver.delete(uri, "$COL_INTEL_ID=" + intelId, null) > 0
    }

    /**
     * Rows are sorted by title; a null cursor yields an empty list.
     */
    fun getByIntelId(intelId: Long):ArrayList<IntelQuestion>{
        val qlist = ArrayList<IntelQuestion>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, IntelQuestionTableAdapter.TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "$COL_INTEL_ID=" + intelId, null, COL_TITLE) ?: return qlist

        while (cursor.moveToNext()){
            qlist.add(getItemCursor(cursor))
        }
        cursor.close()
        return qlist
    }

    /**
     * Counts rows whose intel_id equals groupId through count(*) aliased as RECORD_COUNT; returns
     * 0 when the cursor is null or has no row.
     */
    fun getCount(groupId: Long):Int{
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, IntelQuestionTableAdapter.TABLE_NAME)
        val cursor = context.contentResolver.query(uri, arrayOf("count(*) as RECORD_COUNT"), "$COL_INTEL_ID=" + groupId, null, null) ?: return 0
        var count = 0
        if(cursor.moveToFirst()){
            count = cursor.getInt(cursor.getColumnIndex("RECORD_COUNT"))
        }
        cursor.close()
        return count
    }

    /**
     * Reads the row at the cursor's current position, and the caller moves and closes the cursor.
     * is_unique is stored as 1 for true, so any other value reads as false.
     */
    private fun getItemCursor(cursor: Cursor): IntelQuestion {
        val item = IntelQuestion()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
        item.isUnique = cursor.getInt(cursor.getColumnIndex(COL_IS_UNIQUE)) == 1
        item.order = cursor.getLong(cursor.getColumnIndex(COL_ORDER))
        item.version = cursor.getLong(cursor.getColumnIndex(COL_VERSION))
        item.intelId = cursor.getLong(cursor.getColumnIndex(COL_INTEL_ID))
        return item
    }

    companion object {
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_IS_UNIQUE = "is_unique"
        const val COL_ORDER = "q_order"
        const val COL_VERSION = "q_version"
        const val COL_INTEL_ID = "intel_id"

        const val TABLE_NAME = "intel_questions"
        const val CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COL_ID + " integer primary key, "
                + COL_TITLE + " text, "
                + COL_IS_UNIQUE + " integer, "
                + COL_ORDER + " integer, "
                + COL_VERSION + " integer, "
                + COL_INTEL_ID + " integer)")

        /**
         * Created on the first getInstance call and reused afterwards; the context passed on later
         * calls is ignored.
         */
        private var instance: IntelQuestionTableAdapter? = null

        /**
         * Keeps the application context, so the adapter never holds the caller's shorter-lived
         * context.
         */
        @JvmStatic
        fun getInstance(context: Context):IntelQuestionTableAdapter = instance ?: IntelQuestionTableAdapter(context.applicationContext).also { instance = it }
    }
}
