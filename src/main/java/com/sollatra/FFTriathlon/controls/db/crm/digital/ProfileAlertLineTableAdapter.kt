/*
 * Stores one placeholder row per profile alert line in profile_alert_lines, and empties that
 * table, through the app's content provider. add reads nothing from each item and writes only a
 * null row id, so the table records only how many lines were added.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.ProfileAlertLine

/**
 * Singleton adapter over the profile alert lines (profileGetAlertLineList). ProfileAlertLine declares no members yet, so a row holds only its row id.
 */
class ProfileAlertLineTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "profile_alert_lines"
        const val COL_ROW_ID = "_id"

        /**
         * _id is an integer primary key, so SQLite assigns it a new value when it is given null.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ROW_ID integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ProfileAlertLineTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProfileAlertLineTableAdapter {
            if (instance == null) instance = ProfileAlertLineTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<ProfileAlertLine>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) {
            val values = ContentValues()
            // For example, three alert lines give three rows whose _id values SQLite picks.
            values.putNull(COL_ROW_ID)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
