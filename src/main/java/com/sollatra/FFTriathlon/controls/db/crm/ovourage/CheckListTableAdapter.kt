/*
 * Stores and reads checklist rows in the "checklist" table through the app's content resolver,
 * addressing the table by appending its name to ContentProviderDB.CONTENT_URI. Writes turn each
 * CheckList into ContentValues keyed by the companion's column constants. Every read walks a
 * cursor through getItemCursor to rebuild CheckList objects. CREATE_TABLE defines the same
 * columns, so a new model field has to be added to the constants, the schema, both write methods
 * and getItemCursor together.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.CheckList

import java.util.ArrayList

/**
 * The constructor is private, so callers go through getInstance, which supplies the application
 * context; the adapter holds no other state.
 */
class CheckListTableAdapter private constructor(private val context: Context) {

    /**
     * Inserts all items in one bulkInsert call and returns the row count the provider reports; an
     * empty list sends an empty array. Rows are appended without matching existing ids, so adding
     * the same item twice stores two rows.
     */
    fun add(items: List<CheckList>): Int {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val vals = items.map { item ->
            ContentValues().apply {
                put(COL_OVOURAGE_ID, item.ovourageId)
                put(COL_STRUCTURE_ID, item.structId)
                put(COL_CHECKPOINT_ID, item.checkPointId)
                put(COL_CHECKPOINT_NAME, item.checkPointName)
                put(COL_ID, item.id)
                put(COL_CHECKING_ID, item.checkingId)
                put(COL_CHECKING_CREATOR, item.checkingCreator)
                put(COL_STATUS, item.status)
                put(COL_START_DATE, item.startDate)
                put(COL_END_DATE, item.endDate)
                put(COL_CHECKED_TEAM, item.team)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(location, vals)
    }

    /**
     * Overwrites every column, id included, of each row whose id equals item.id. If no row
     * matches, nothing is written, and the affected-row count the resolver returns is discarded.
     */
    fun update(item: CheckList) {
        val cv = ContentValues().apply {
            put(COL_OVOURAGE_ID, item.ovourageId)
            put(COL_STRUCTURE_ID, item.structId)
            put(COL_CHECKPOINT_ID, item.checkPointId)
            put(COL_CHECKPOINT_NAME, item.checkPointName)
            put(COL_ID, item.id)
            put(COL_CHECKING_ID, item.checkingId)
            put(COL_CHECKING_CREATOR, item.checkingCreator)
            put(COL_START_DATE, item.startDate)
            put(COL_END_DATE, item.endDate)
            put(COL_CHECKED_TEAM, item.team)
            put(COL_STATUS, item.status)
        }
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.update(location, cv, COL_ID + "=" + item.id, null)
    }

    /**
     * Deletes all rows and returns true only when at least one row was removed, so clearing an
     * empty table gives false.
     */
    fun clear(): Boolean {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(location, null, null) > 0
    }

    /**
     * Deletes every row of one ovourage id, with the same true/false rule as clear.
     */
    fun remove(ovourageId: Long): Boolean {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(location, COL_OVOURAGE_ID + "=" + ovourageId, null) > 0
    }

    /**
     * Returns the rows matching both ids in provider order, or an empty list when none match. The
     * !! turns a null cursor from the provider into a NullPointerException.
     */
    fun get(ovourageId: Long, checkPointId: Long): ArrayList<CheckList> {
        val checks = ArrayList<CheckList>()
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(location, null, "$COL_OVOURAGE_ID=$ovourageId AND $COL_CHECKPOINT_ID=$checkPointId", null, null)!!
        while (cursor.moveToNext())
            checks.add(getItemCursor(cursor))
        cursor.close()
        return checks
    }

    /**
     * Works like get, but filters on the structure column instead of the checkpoint column.
     */
    fun getByStructureId(ovourageId: Long, structureId: Long): ArrayList<CheckList> {
        val checks = ArrayList<CheckList>()
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(location, null, "$COL_OVOURAGE_ID=$ovourageId AND $COL_STRUCTURE_ID=$structureId", null, null)!!
        while (cursor.moveToNext())
            checks.add(getItemCursor(cursor))
        cursor.close()
        return checks
    }

    /**
     * Returns rows whose end_date is above zero, so rows with 0 or NULL there are left out. The
     * query runs again on every access; nothing is cached.
     */
    val updatedCheckList: ArrayList<CheckList>
        get() {
            val checks = ArrayList<CheckList>()
            val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
            val cursor = context.contentResolver.query(location, null, "$COL_END_DATE>0", null, null)!!
            while (cursor.moveToNext())
                checks.add(getItemCursor(cursor))
            cursor.close()
            return checks
        }

    /**
     * Counts the rows whose status column equals the given string, which is bound as a selection
     * argument. Only one column is projected because only the row count is used.
     */
    fun getCount(userId: String): Int {
        val location = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(location, arrayOf(COL_OVOURAGE_ID), "$COL_STATUS=?", arrayOf(userId), null)!!
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Reads the cursor's current row by column name, so the column order in CREATE_TABLE does not
     * matter. Call it only while the cursor sits on a row, as the read loops ensure after
     * moveToNext returns true.
     */
    private fun getItemCursor(cursor: Cursor): CheckList {
        val c = CheckList().apply {
            ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
            structId = cursor.getLong(cursor.getColumnIndex(COL_STRUCTURE_ID))
            checkPointId = cursor.getLong(cursor.getColumnIndex(COL_CHECKPOINT_ID))
            checkPointName = cursor.getString(cursor.getColumnIndex(COL_CHECKPOINT_NAME))
            id = cursor.getLong(cursor.getColumnIndex(COL_ID))
            checkingId = cursor.getLong(cursor.getColumnIndex(COL_CHECKING_ID))
            checkingCreator = cursor.getString(cursor.getColumnIndex(COL_CHECKING_CREATOR))
            status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))
            startDate = cursor.getLong(cursor.getColumnIndex(COL_START_DATE))
            endDate = cursor.getLong(cursor.getColumnIndex(COL_END_DATE))
            team = cursor.getString(cursor.getColumnIndex(COL_CHECKED_TEAM))
        }
        return c
    }

    companion object {
        /**
         * Created lazily by getInstance and then reused for the life of the process.
         */
        private var instance: CheckListTableAdapter? = null

        const val TABLE_NAME = "checklist"

        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_STRUCTURE_ID = "struct_id"
        const val COL_CHECKPOINT_ID = "checkpoint_id"
        const val COL_CHECKPOINT_NAME = "checkpoint_name"
        const val COL_ID = "id"
        const val COL_CHECKING_ID = "checking_id"
        const val COL_CHECKING_CREATOR = "checking_creator"
        const val COL_STATUS = "status"
        const val COL_START_DATE = "start_date"
        const val COL_END_DATE = "end_date"
        const val COL_CHECKED_TEAM = "checked_team"

        /**
         * The column order here differs from the write order in add; this has no effect because
         * values are stored by name.
         */
        const val CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COL_OVOURAGE_ID + " integer, "
                + COL_STRUCTURE_ID + " integer, "
                + COL_CHECKPOINT_ID + " integer, "
                + COL_CHECKPOINT_NAME + " text, "
                + COL_ID + " integer, "
                + COL_CHECKING_ID + " integer, "
                + COL_CHECKING_CREATOR + " text, "
                + COL_START_DATE + " integer, "
                + COL_END_DATE + " integer, "
                + COL_CHECKED_TEAM + " text, "
                + COL_STATUS + " integer"
                + ")")

        @JvmStatic
        fun getInstance(context: Context): CheckListTableAdapter {
            // Only the first call's context is used; later calls return the same adapter whatever
            // context they pass.
            if (instance == null)
                instance = CheckListTableAdapter(context.applicationContext)
            return instance!!
        }
    }

}
