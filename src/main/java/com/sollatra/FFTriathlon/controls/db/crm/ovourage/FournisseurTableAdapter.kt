/*
 * Saves and lists suppliers in fournisseur_list, writing each Fournisseur's four fields into named
 * columns in add and rebuilding objects from the same columns in getAll. clear empties the table
 * and add only appends, so no row is ever replaced or merged.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Fournisseur

import java.util.ArrayList

/**
 * Singleton adapter over fournisseur_list, the ovourage suppliers.
 */
class FournisseurTableAdapter private constructor(private val context: Context) {

    fun add(items: List<Fournisseur>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = items.map { item ->
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_NAME, item.name)
                put(COL_TYPE, item.type)
                // The object's ourageId property goes into the ovourage_id column, and getAll
                // reads that column back into the same property.
                put(COL_OVOURAGE_ID, item.ourageId)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes every supplier; false on an empty table.
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * Every supplier, by name.
     */
    fun getAll(): ArrayList<Fournisseur> {
        val items = ArrayList<Fournisseur>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // No selection, so the suppliers of every ovourage come back together, sorted by name; the
        // !! throws if the provider returns no cursor.
        val cursor = context.contentResolver.query(url, null, null, null, COL_NAME)!!
        while (cursor.moveToNext()) {
            // Each row becomes a new Fournisseur filled through name-based column lookups, so the
            // order of columns in the table does not matter.
            items.add(Fournisseur().apply {
                id = cursor.getLong(cursor.getColumnIndex(COL_ID))
                name = cursor.getString(cursor.getColumnIndex(COL_NAME))
                type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
                ourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
            })
        }
        cursor.close()
        return items
    }

    companion object {
        const val TABLE_NAME = "fournisseur_list"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_TYPE = "type"
        const val COL_OVOURAGE_ID = "ovourage_id"

        /**
         * There is no primary key or unique constraint, so a supplier added twice appears twice in
         * getAll.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_NAME + " text, " +
                COL_TYPE + " text, " +
                COL_OVOURAGE_ID + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: FournisseurTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FournisseurTableAdapter {
            if (instance == null) instance = FournisseurTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
