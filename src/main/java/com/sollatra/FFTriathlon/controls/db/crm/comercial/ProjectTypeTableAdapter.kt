package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Singleton adapter over the project types. No data object declares the fields of these rows, so a
 * row keeps only its number.
 */
class ProjectTypeTableAdapter private constructor(private val context: Context) {

    /**
     * Adds count rows, one per row of the reply.
     */
    fun add(count: Int): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val rows = Array(count) { ContentValues().apply { putNull(COL_ID) } }
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "project_type"
        const val COL_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key autoincrement)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ProjectTypeTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProjectTypeTableAdapter {
            if (instance == null) instance = ProjectTypeTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
