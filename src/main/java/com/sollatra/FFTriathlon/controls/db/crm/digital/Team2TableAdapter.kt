/*
 * Gives the team_list2 table its name, schema and shared adapter; every read and write comes from
 * GroupTeamTable, working on this table's content URI.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.GroupTeamTable

/**
 * Singleton adapter over the detailed members of the user's digital groups (digitalGroupGetTeamListQuestion).
 */
class Team2TableAdapter private constructor(context: Context)
    : GroupTeamTable(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        const val TABLE_NAME = "team_list2"

        /**
         * Built from GroupTeamTable's column list, as team_list is, so the two tables share one
         * schema.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${GroupTeamTable.COLUMNS})"

        @SuppressLint("StaticFieldLeak")
        private var instance: Team2TableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): Team2TableAdapter {
            if (instance == null) instance = Team2TableAdapter(context.applicationContext)
            return instance!!
        }
    }
}
