/*
 * Bulk-inserts form themes, given as Fournisseur, into crm_form_theme and deletes them all,
 * through the content resolver on the form database's URI. add copies each theme's id, name, type
 * and ourage id into the matching columns.
 */
package com.sollatra.FFTriathlon.controls.db.crm.form

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Fournisseur

/**
 * Singleton adapter over the CRM form themes.
 */
class CRMFormThemeTableAdapter private constructor(private val context: Context) {

    fun add(themes: List<Fournisseur>) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val rows = themes.map {
            val values = ContentValues()
            values.put(COL_ID, it.id)
            values.put(COL_NAME, it.name)
            values.put(COL_TYPE, it.type)
            values.put(COL_OURAGE_ID, it.ourageId)
            values
        }
        // The inserted count is dropped.
        context.contentResolver.bulkInsert(url, rows.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only if at least one row went; an empty table returns false.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "crm_form_theme"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_TYPE = "type"
        const val COL_OURAGE_ID = "ourage_id"

        /**
         * id is the primary key, so a theme id can be stored only once; name and type are text and
         * ourage_id an integer.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key, " +
                COL_NAME + " text, " +
                COL_TYPE + " text, " +
                COL_OURAGE_ID + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: CRMFormThemeTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CRMFormThemeTableAdapter {
            // The adapter keeps the application context, and later calls reuse it whatever context
            // they pass.
            if (instance == null) instance = CRMFormThemeTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
