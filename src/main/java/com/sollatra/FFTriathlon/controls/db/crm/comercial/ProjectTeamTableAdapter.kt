/*
 * Keeps one row per ProjectTeam in the project_team table through the content provider, and can
 * empty that table; no method here reads the rows back.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.objects.crm.ProjectTeam

/**
 * Singleton adapter over the project teams.
 */
class ProjectTeamTableAdapter private constructor(private val context: Context) {

    fun add(projectTeams: List<ProjectTeam>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // ProjectTeam declares no members, so each row holds only its own number.
        val rows = Array(projectTeams.size) { ContentValues().apply { putNull(COL_ID) } }
        // putNull on the autoincrement _id lets SQLite assign each row its next number; returns
        // how many rows were inserted, 0 for an empty list.
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only when at least one row was removed.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "project_team"
        const val COL_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key autoincrement)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ProjectTeamTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProjectTeamTableAdapter {
            // Created once from the application context; contexts passed later are ignored.
            if (instance == null) instance = ProjectTeamTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
