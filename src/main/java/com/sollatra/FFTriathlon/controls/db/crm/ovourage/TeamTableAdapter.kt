/*
 * Gives access to team_list, the team members of the user's ovourages, with all reading and
 * writing inherited from GroupTeamTable; this class adds only the table's Uri, its schema and a
 * single lazily created instance.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.GroupTeamTable

/**
 * Singleton adapter over team_list, the team members of the user's ovourages.
 */
class TeamTableAdapter private constructor(context: Context)
    : GroupTeamTable(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {

    companion object {
        const val TABLE_NAME = "team_list"

        /**
         * The columns are GroupTeamTable.COLUMNS with nothing added.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${GroupTeamTable.COLUMNS})"

        @SuppressLint("StaticFieldLeak")
        private var instance: TeamTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TeamTableAdapter {
            if (instance == null) instance = TeamTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
