/*
 * Copies formation themes into theme_list through the content resolver. add turns each Fournisseur
 * into a row of id, name, type and ourage id and bulk-inserts the rows. clear deletes every row.
 * The table has no key, so adding a theme that is already stored makes a second row; calling clear
 * before add keeps one row per theme.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Fournisseur

/**
 * The themes of the formation forms (section "OF"), carried by Fournisseur.
 */
class ThemeTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: ThemeTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ThemeTableAdapter {
            instance = instance ?: ThemeTableAdapter(context.applicationContext)
            return instance as ThemeTableAdapter
        }

        const val TABLE_NAME = "theme_list"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_TYPE = "type"
        const val COL_OURAGE_ID = "ourage_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID integer, " +
                "$COL_NAME text, " +
                "$COL_TYPE text, " +
                "$COL_OURAGE_ID integer)"
    }

    fun add(items: List<Fournisseur>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The array has the list's size, so n themes give n rows in list order. The method returns
        // the count that bulkInsert reports, which is 0 for an empty list.
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_NAME, item.name)
                put(COL_TYPE, item.type)
                put(COL_OURAGE_ID, item.ourageId)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
