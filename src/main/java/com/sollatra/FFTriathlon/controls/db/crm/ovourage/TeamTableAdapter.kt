package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * Singleton adapter over team_list, the team members of the user's ovourages.
 */
class TeamTableAdapter private constructor(private val context: Context) {

    fun add(items: List<OvourageTeam>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.bulkInsert(url, items.map { TeamRows.toValues(it) }.toTypedArray())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "team_list"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + TeamRows.COLUMNS + ")"

        @SuppressLint("StaticFieldLeak")
        private var instance: TeamTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TeamTableAdapter {
            if (instance == null) instance = TeamTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
