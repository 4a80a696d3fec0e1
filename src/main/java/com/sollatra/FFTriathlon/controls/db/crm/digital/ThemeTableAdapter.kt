/*
 * Writes Fournisseur themes into theme_list in one bulk insert and empties the table, both through
 * the content resolver on the table's URI. Nothing in this class reads the table back.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Fournisseur

/**
 * Singleton adapter over the form themes (dynamicformGetThemeList("CF")), which come as Fournisseur.
 */
class ThemeTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "theme_list"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_TYPE = "type"
        const val COL_OURAGE_ID = "ourage_id"

        /**
         * id is the primary key, so two themes with the same id can't both be stored.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, $COL_NAME text, " +
                "$COL_TYPE text, $COL_OURAGE_ID integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ThemeTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ThemeTableAdapter {
            if (instance == null) instance = ThemeTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<Fournisseur>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // One ContentValues per theme, in list order; an empty list gives an empty array.
        val values = Array(items.size) { i ->
            val theme = items[i]
            val values = ContentValues()
            values.put(COL_ID, theme.id)
            values.put(COL_NAME, theme.name)
            values.put(COL_TYPE, theme.type)
            values.put(COL_OURAGE_ID, theme.ourageId)
            values
        }
        // Returns the count the provider reports as inserted.
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only when at least one row was deleted, so clearing an empty table returns false.
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
