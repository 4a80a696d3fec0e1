/*
 * Stores CRM projects in the project table through the app's content provider and rebuilds them as
 * Project objects. Writes go through addOrUpdate, and reads go through getProjectToSubmit and
 * getById, which both build each object in getItemCursor. getItemCursor loads the linked contact
 * and company from their own adapters. Local projects carry negative ids until the server gives
 * one; after that, updateContactId and updateCompanyId move references from a local contact or
 * company id to its server id. Every call builds its URI by appending the table name to
 * ContentProviderDB.CONTENT_URI, and the single instance keeps only the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Company
import com.sollatra.FFTriathlon.objects.crm.Contact
import com.sollatra.FFTriathlon.objects.crm.Project

import java.util.ArrayList

/**
 * Singleton adapter over the project table. A negative id is a local project not yet sent; the
 * contact and company are stored by id and read back from their tables.
 */
class ProjectTableAdapter private constructor(private val context: Context) {

    fun addOrUpdate(project: Project) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()

        values.put(COL_ID, project.id)
        // The contact object wins over contactId, which is not updated when the contact is re-keyed.
        values.put(COL_CONTACT_ID, project.contact?.id ?: project.contactId)
        // A missing company is stored as 0, which getItemCursor reads back as no company; a null
        // contact with contactId 0 gets the same treatment.
        values.put(COL_COMPANY_ID, project.company?.id ?: 0L)
        values.put(COL_PROJECT_TYPE, project.projectType)
        values.put(COL_NAME, project.name)
        values.put(COL_DATE_BEGIN, project.dateBegin)
        values.put(COL_STATUS, project.status)
        values.put(COL_STEP_ID, project.stepId)
        values.put(COL_PRIORITY_LEVEL, project.priorityLevel)
        values.put(COL_PROJECT_COMMENT, project.projectComment)

        // id is the primary key and the provider replaces on conflict, so this also updates.
        context.contentResolver.insert(url, values)
    }

    fun delete(id: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True when a row matched; id is the primary key, so a match removes exactly one row, and
        // an unknown id returns false.
        return context.contentResolver.delete(url, "$COL_ID=?", arrayOf(id.toString())) > 0
    }

    /**
     * Points the projects of the local contact oldId to the server id newId.
     */
    fun updateContactId(oldId: Long, newId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_CONTACT_ID, newId)
        // Returns the number of rows changed, for example 3 when three projects pointed to contact
        // -2 and now point to 845; 0 when none did.
        return context.contentResolver.update(url, values, "$COL_CONTACT_ID=?", arrayOf(oldId.toString()))
    }

    /**
     * Points the projects of the local company oldId to the server id newId.
     */
    fun updateCompanyId(oldId: Long, newId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_COMPANY_ID, newId)
        // Same rule as updateContactId, applied to company_id; rows holding any other company id
        // are left alone.
        return context.contentResolver.update(url, values, "$COL_COMPANY_ID=?", arrayOf(oldId.toString()))
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Empties the whole table, local projects included; returns false when it was already
        // empty.
        return context.contentResolver.delete(url, null, null) > 0
    }

    fun getProjectToSubmit(): ArrayList<Project> {
        val projects = ArrayList<Project>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Selects only local projects (id below 0); ordered by id descending, rows 5, -1 and -3
        // yield -1 then -3.
        val cursor = context.contentResolver.query(url, null, "$COL_ID<?", arrayOf("0"), COL_ID + " DESC")!!

        while (cursor.moveToNext()) {
            projects.add(getItemCursor(cursor))
        }
        cursor.close()

        return projects
    }

    /**
     * Used by the task adapter to rebuild a stored project; null when absent.
     */
    internal fun getById(id: Long): Project? {
        var project: Project? = null

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // id is the primary key, so at most one row matches and moveToFirst picks it; an empty
        // cursor leaves project null.
        val cursor = context.contentResolver.query(url, null, "$COL_ID=?", arrayOf(id.toString()), null)!!
        if (cursor.moveToFirst()) {
            project = getItemCursor(cursor)
        }
        cursor.close()

        return project
    }

    private fun getItemCursor(cursor: Cursor): Project {
        val project = Project()

        // Columns are looked up by name, so their order in CREATE_TABLE does not matter.
        project.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        project.contactId = cursor.getLong(cursor.getColumnIndex(COL_CONTACT_ID))
        // 0 means none. A contact or company missing from its table keeps at least its id.
        if (project.contactId != 0L) {
            val contactId = project.contactId
            project.contact = ContactTableAdapter.getInstance(context).getById(contactId)
                    ?: Contact().also { it.id = contactId }
        }
        val companyId = cursor.getLong(cursor.getColumnIndex(COL_COMPANY_ID))
        if (companyId != 0L) {
            project.company = CompanyTableAdapter.getInstance(context).getById(companyId)
                    ?: Company().also { it.id = companyId }
        }
        project.projectType = cursor.getLong(cursor.getColumnIndex(COL_PROJECT_TYPE))
        project.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        project.dateBegin = cursor.getLong(cursor.getColumnIndex(COL_DATE_BEGIN))
        project.status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))
        project.stepId = cursor.getLong(cursor.getColumnIndex(COL_STEP_ID))
        project.priorityLevel = cursor.getInt(cursor.getColumnIndex(COL_PRIORITY_LEVEL))
        project.projectComment = cursor.getString(cursor.getColumnIndex(COL_PROJECT_COMMENT))

        return project
    }

    companion object {
        const val TABLE_NAME = "project"
        /**
         * Holds the id given by addOrUpdate; as an integer primary key it accepts negative local
         * ids too, and a repeated id addresses the same row.
         */
        const val COL_ID = "id"
        const val COL_CONTACT_ID = "contact_id"
        const val COL_COMPANY_ID = "company_id"
        const val COL_PROJECT_TYPE = "project_type"
        const val COL_NAME = "name"
        const val COL_DATE_BEGIN = "date_begin"
        const val COL_STATUS = "status"
        const val COL_STEP_ID = "step_id"
        const val COL_PRIORITY_LEVEL = "priority_level"
        const val COL_PROJECT_COMMENT = "project_comment"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key, " +
                COL_CONTACT_ID + " integer, " +
                COL_COMPANY_ID + " integer, " +
                COL_PROJECT_TYPE + " integer, " +
                COL_NAME + " text, " +
                COL_DATE_BEGIN + " integer, " +
                COL_STATUS + " integer, " +
                COL_STEP_ID + " integer, " +
                COL_PRIORITY_LEVEL + " integer, " +
                COL_PROJECT_COMMENT + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ProjectTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProjectTableAdapter {
            // Created once with the application context, so the static field never holds an
            // Activity; the context passed on later calls is ignored.
            if (instance == null) instance = ProjectTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
