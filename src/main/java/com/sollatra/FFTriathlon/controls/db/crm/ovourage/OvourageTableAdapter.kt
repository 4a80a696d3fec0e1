/*
 * Stores and reads the user's ovourages through the app's content provider, addressing
 * ovourage_list by appending TABLE_NAME to ContentProviderDB.CONTENT_URI. add flattens each
 * Ovourage into one ContentValues row, writing its eight boolean flags as 1 or 0, and
 * getItemCursor turns a row back into an Ovourage. getAll and getByTypeId both go through the
 * private query helper and differ only in the selection they pass. No method removes single rows;
 * clear empties the whole table, so replacing the list means clear followed by add.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Ovourage

import java.util.ArrayList

/**
 * Singleton adapter over ovourage_list, the user's ovourages and the kinds of forms each takes.
 */
class OvourageTableAdapter private constructor(private val context: Context) {

    /**
     * All rows are built first and sent in one bulkInsert, which returns the row count the
     * provider reports, 0 for an empty list. Nothing checks existing rows, so adding the same
     * ovourage twice leaves two rows with the same id.
     */
    fun add(items: List<Ovourage>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = items.map { item ->
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_NAME, item.name)
                put(COL_ADDRESS, item.address)
                put(COL_IS_PROJECT, if (item.isProject) 1 else 0)
                put(COL_IS_ZONE, if (item.isZone) 1 else 0)
                put(COL_IS_DOC, if (item.isDoc) 1 else 0)
                put(COL_IS_INTERVENTION, if (item.isIntervention) 1 else 0)
                put(COL_IS_MAINTENANCE, if (item.isMaintenance) 1 else 0)
                put(COL_IS_LEVEE, if (item.isLevee) 1 else 0)
                put(COL_IS_SECURITY, if (item.isSecurity) 1 else 0)
                put(COL_IS_CONSTAT_TRAVAUX, if (item.isConstatTravaux) 1 else 0)
                put(COL_TYPE_ID, item.typeId)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    /**
     * True only when at least one row was deleted, so on an already empty table it returns false.
     */
    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * A null selection and null args match every row, in the provider's default order.
     */
    fun getAll(): ArrayList<Ovourage> = query(null, null)

    /** The ovourages of one type (an ovourage type menu entry's item id). */
    fun getByTypeId(typeId: Int): ArrayList<Ovourage> = query("$COL_TYPE_ID = ?", arrayOf(typeId.toString()))

    /**
     * The cursor starts before the first row, so an empty result leaves the loop at once and
     * yields an empty list; the cursor is closed only after the loop.
     */
    private fun query(selection: String?, args: Array<String>?): ArrayList<Ovourage> {
        val ovourages = ArrayList<Ovourage>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, selection, args, null)!!
        while (cursor.moveToNext()) {
            ovourages.add(getItemCursor(cursor))
        }
        cursor.close()
        return ovourages
    }

    private fun getItemCursor(cursor: Cursor): Ovourage {
        val item = Ovourage()
        // Column positions are looked up by name for each row, so the column order in CREATE_TABLE
        // does not matter here.
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        item.address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS))
        // Only a stored 1 reads as true; any other value, 0 included, gives false.
        item.isProject = cursor.getInt(cursor.getColumnIndex(COL_IS_PROJECT)) == 1
        item.isZone = cursor.getInt(cursor.getColumnIndex(COL_IS_ZONE)) == 1
        item.isDoc = cursor.getInt(cursor.getColumnIndex(COL_IS_DOC)) == 1
        item.isIntervention = cursor.getInt(cursor.getColumnIndex(COL_IS_INTERVENTION)) == 1
        item.isMaintenance = cursor.getInt(cursor.getColumnIndex(COL_IS_MAINTENANCE)) == 1
        item.isLevee = cursor.getInt(cursor.getColumnIndex(COL_IS_LEVEE)) == 1
        item.isSecurity = cursor.getInt(cursor.getColumnIndex(COL_IS_SECURITY)) == 1
        item.isConstatTravaux = cursor.getInt(cursor.getColumnIndex(COL_IS_CONSTAT_TRAVAUX)) == 1
        item.typeId = cursor.getLong(cursor.getColumnIndex(COL_TYPE_ID))
        return item
    }

    companion object {
        const val TABLE_NAME = "ovourage_list"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_ADDRESS = "address"
        const val COL_IS_PROJECT = "is_project"
        const val COL_IS_ZONE = "is_zone"
        const val COL_IS_DOC = "is_doc"
        const val COL_IS_INTERVENTION = "is_intervention"
        const val COL_IS_MAINTENANCE = "is_maintenance"
        const val COL_IS_LEVEE = "is_levee"
        const val COL_IS_SECURITY = "is_security"
        const val COL_IS_CONSTAT_TRAVAUX = "is_constat_travaux"
        const val COL_TYPE_ID = "type_id"

        /**
         * The flags are integer columns holding 0 or 1; there is no primary key or unique
         * constraint, which is why duplicate ids can coexist.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_NAME + " text, " +
                COL_ADDRESS + " text, " +
                COL_IS_PROJECT + " integer, " +
                COL_IS_ZONE + " integer, " +
                COL_IS_DOC + " integer, " +
                COL_IS_INTERVENTION + " integer, " +
                COL_IS_MAINTENANCE + " integer, " +
                COL_IS_LEVEE + " integer, " +
                COL_IS_SECURITY + " integer, " +
                COL_IS_CONSTAT_TRAVAUX + " integer, " +
                COL_TYPE_ID + " integer)"

        /**
         * The instance only ever holds the application context, and the annotation silences the
         * lint warning about a Context kept in a static field.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: OvourageTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): OvourageTableAdapter {
            // The first caller creates the instance; later calls return it and their context
            // argument is not used.
            if (instance == null) instance = OvourageTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
