/*
 * Keeps the links between projects and contacts as rows of two integer ids, through the commercial
 * CRM content provider. add inserts a batch of pairs. updateContactId and updateProjectId rewrite
 * every link that still holds a given id, so links made under one id follow the record once it has
 * another. clear removes every link. One instance is shared, built on the first getInstance call.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.util.Pair

/**
 * Singleton adapter over the project_contact link table (project id, contact id).
 */
class ProjectContactTableAdapter private constructor(private val context: Context) {

    /**
     * Adds the (project id, contact id) links.
     */
    fun add(links: List<Pair<Long, Long>>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The first value of each pair is stored as the project id and the second as the contact
        // id, so pairs must be built in that order.
        val rows = Array(links.size) {
            val values = ContentValues()
            values.put(COL_PROJECT_ID, links[it].first)
            values.put(COL_CONTACT_ID, links[it].second)
            values
        }
        return context.contentResolver.bulkInsert(url, rows)
    }

    /**
     * Points the links of the local contact oldId to the server id newId.
     */
    fun updateContactId(oldId: Long, newId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_CONTACT_ID, newId)
        // oldId is bound as a string, but SQLite compares it with the integer column numerically,
        // so it matches. Example: links (3, 5) and (4, 5) with updateContactId(5, 12) become (3,
        // 12) and (4, 12), and the method returns 2; it returns 0 if no link holds oldId.
        return context.contentResolver.update(url, values, "$COL_CONTACT_ID=?", arrayOf(oldId.toString()))
    }

    /**
     * Points the links of the local project oldId to the server id newId.
     */
    fun updateProjectId(oldId: Long, newId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_PROJECT_ID, newId)
        // Works like updateContactId on project_id. If newId already had the same contact, the
        // table then holds two identical rows.
        return context.contentResolver.update(url, values, "$COL_PROJECT_ID=?", arrayOf(oldId.toString()))
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only if at least one link was deleted.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "project_contact"
        const val COL_PROJECT_ID = "project_id"
        const val COL_CONTACT_ID = "contact_id"

        /**
         * There is no key or unique constraint, so the same pair can be stored more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_PROJECT_ID + " integer, " +
                COL_CONTACT_ID + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ProjectContactTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProjectContactTableAdapter {
            // Only the application context is kept; later calls ignore their argument.
            if (instance == null) instance = ProjectContactTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
