/*
 * Caches the ovourage dynamic sections as MenuItem rows: add flattens each item's seven fields
 * into named columns, getAll rebuilds them, and clear empties the table. Reading goes through
 * MenuItem's four-argument constructor (id, icon, title, description) and then sets the remaining
 * three properties, so a new column needs both a put in add and a read in getAll.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.MenuItem

import java.util.ArrayList

/**
 * Singleton adapter over ovourage_dynamic_section, the dynamic sections of the ovourages (MenuItem
 * rows).
 */
class OvourageDynamicSectionTableAdapter private constructor(private val context: Context) {

    fun add(items: List<MenuItem>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = items.map { item ->
            ContentValues().apply {
                put(COL_ID, item.id)
                // The icon is kept as its integer value and the notification count as it was at
                // add time; neither is recomputed when the rows are read.
                put(COL_ICON_RES, item.iconRes)
                put(COL_TITLE, item.title)
                put(COL_DESCRIPTION, item.description)
                put(COL_ITEM_ID, item.itemId)
                put(COL_LOGO, item.logo)
                put(COL_NOTIFY_COUNT, item.notifyCount)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Removes all sections; false if there were none.
        return context.contentResolver.delete(url, null, null) > 0
    }

    fun getAll(): ArrayList<MenuItem> {
        val items = ArrayList<MenuItem>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // With no selection and no sort order, every section comes back in whatever order the
        // provider returns.
        val cursor = context.contentResolver.query(url, null, null, null, null)!!
        while (cursor.moveToNext()) {
            items.add(MenuItem(cursor.getInt(cursor.getColumnIndex(COL_ID)), cursor.getInt(cursor.getColumnIndex(COL_ICON_RES)),
                    cursor.getString(cursor.getColumnIndex(COL_TITLE)), cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION))).apply {
                // The remaining properties are set after construction, inside apply, from the same
                // cursor row.
                itemId = cursor.getLong(cursor.getColumnIndex(COL_ITEM_ID))
                logo = cursor.getString(cursor.getColumnIndex(COL_LOGO))
                notifyCount = cursor.getInt(cursor.getColumnIndex(COL_NOTIFY_COUNT))
            })
        }
        cursor.close()
        return items
    }

    companion object {
        const val TABLE_NAME = "ovourage_dynamic_section"
        const val COL_ID = "id"
        const val COL_ICON_RES = "icon_res"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_ITEM_ID = "item_id"
        const val COL_LOGO = "logo"
        const val COL_NOTIFY_COUNT = "notify_count"

        /**
         * Integer and text columns only, with no key, so calling add twice without clear
         * duplicates every section.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_ICON_RES + " integer, " +
                COL_TITLE + " text, " +
                COL_DESCRIPTION + " text, " +
                COL_ITEM_ID + " integer, " +
                COL_LOGO + " text, " +
                COL_NOTIFY_COUNT + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: OvourageDynamicSectionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): OvourageDynamicSectionTableAdapter {
            if (instance == null) instance = OvourageDynamicSectionTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
