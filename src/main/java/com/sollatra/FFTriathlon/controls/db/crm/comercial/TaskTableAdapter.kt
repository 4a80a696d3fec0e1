/*
 * Stores CRM tasks in the task table through the content provider, holding two kinds of row in one
 * table, told apart by the is_ovourage column. addOrUpdate writes commercial rows one at a time,
 * and these rows carry negative ids while local. getTasksToSubmit finds those local rows, and
 * updateProjectId re-points them once their project gets a server id. Ouvrage rows arrive in
 * batches through add and leave only through clearOvourageTasks or clear. Every write builds its
 * values in getContentValues, and every read goes through query and getItemCursor, which also
 * rebuilds each task's project from ProjectTableAdapter.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Project
import com.sollatra.FFTriathlon.objects.crm.Task

import java.util.ArrayList

/**
 * Singleton adapter over the task table. Commercial tasks (is_ovourage 0) are keyed by id, and a
 * negative id is a local task not yet sent; ouvrage tasks (is_ovourage 1) are replaced as a whole.
 */
class TaskTableAdapter private constructor(private val context: Context) {

    /**
     * Updates the commercial task with this id, or inserts it when there is none.
     */
    fun addOrUpdate(task: Task) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = getContentValues(task, false)

        // Update first, and insert only when no commercial row matched: the table has no primary
        // key, so a plain insert would add a second row with the same id. Example: with a
        // commercial row 12 stored, saving task 12 updates that row, and the update never touches
        // an ouvrage row 12.
        val updated = context.contentResolver.update(url, values, "$COL_ID=? AND $COL_IS_OVOURAGE=?",
                arrayOf(task.id.toString(), "0"))
        if (updated == 0) {
            context.contentResolver.insert(url, values)
        }
    }

    /**
     * Adds ouvrage tasks; they are removed again by clearOvourageTasks.
     */
    fun add(tasks: List<Task>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Filled by index in list order; every slot is set, so requireNoNulls below succeeds and
        // only turns the array into the non-null type that bulkInsert takes.
        val inserts = arrayOfNulls<ContentValues>(tasks.size)

        var i = 0
        for (task in tasks) {
            inserts[i++] = getContentValues(task, true)
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun delete(id: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes only commercial rows; an ouvrage row with the same id stays.
        return context.contentResolver.delete(url, "$COL_ID=? AND $COL_IS_OVOURAGE=?",
                arrayOf(id.toString(), "0")) > 0
    }

    /**
     * Points the tasks of the local project oldId to the server id newId.
     */
    fun updateProjectId(oldId: Long, newId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val projectValues = ContentValues()
        projectValues.put(COL_PROJECT_ID, newId)
        // Both selections compare text arguments with integer columns; SQLite's integer affinity
        // turns "-4" and "0" into numbers before comparing.
        val count = context.contentResolver.update(url, projectValues, "$COL_PROJECT_ID=? AND $COL_IS_OVOURAGE=?",
                arrayOf(oldId.toString(), "0"))

        val actionValues = ContentValues()
        actionValues.put(COL_PROJECT_ACTION_ID, newId)
        // The action id is re-pointed as well: a task whose project_action_id is -4 gets 310, just
        // like one whose project_id is -4. This update's count is not added to the result.
        context.contentResolver.update(url, actionValues, "$COL_PROJECT_ACTION_ID=? AND $COL_IS_OVOURAGE=?",
                arrayOf(oldId.toString(), "0"))

        // Only the number of rows whose project_id changed.
        return count
    }

    /**
     * Removes the project's tasks that came from the server (id >= 0); local tasks stay.
     */
    fun clearSynchronizedTaskByProjectId(projectId: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Arguments map in order: the project id, then "0" for id>=0, then "0" for commercial
        // rows; the project's ouvrage rows are kept as well.
        return context.contentResolver.delete(url, "$COL_PROJECT_ID=? AND $COL_ID>=? AND $COL_IS_OVOURAGE=?",
                arrayOf(projectId.toString(), "0", "0")) > 0
    }

    /**
     * Removes the commercial tasks that came from the server (id >= 0); local tasks stay.
     */
    fun clearSynchronizedTasks(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True when at least one row was removed; an empty match returns false.
        return context.contentResolver.delete(url, "$COL_ID>=? AND $COL_IS_OVOURAGE=?", arrayOf("0", "0")) > 0
    }

    fun clearOvourageTasks(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Removes every ouvrage row regardless of id or project; add never replaces rows itself,
        // so without this call a new batch sits beside the old one.
        return context.contentResolver.delete(url, "$COL_IS_OVOURAGE=?", arrayOf("1")) > 0
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Removes both kinds of row, local unsent tasks included.
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * Local commercial tasks only; the descending order puts -1 before -2.
     */
    fun getTasksToSubmit(): ArrayList<Task> = query("$COL_ID<? AND $COL_IS_OVOURAGE=?", arrayOf("0", "0"))

    /**
     * Both kinds of row, in descending id order.
     */
    fun getAll(): ArrayList<Task> = query(null, null)

    private fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<Task> {
        val tasks = ArrayList<Task>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The cursor is read fully and closed before returning, so callers get only detached Task
        // objects.
        val cursor = context.contentResolver.query(url, null, selection, selectionArgs, COL_ID + " DESC")!!

        while (cursor.moveToNext()) {
            tasks.add(getItemCursor(cursor))
        }
        cursor.close()

        return tasks
    }

    /**
     * isOvourage alone sets the is_ovourage column: addOrUpdate passes false and add passes true,
     * whatever the task holds.
     */
    private fun getContentValues(task: Task, isOvourage: Boolean): ContentValues {
        val values = ContentValues()

        values.put(COL_ID, task.id)
        // The project object wins over projectId, which is not updated when the project is re-keyed.
        values.put(COL_PROJECT_ID, task.project?.id ?: task.projectId)
        values.put(COL_PROJECT_ACTION_ID, task.projectActionId)
        values.put(COL_NEXT_STEP_ID, task.nextStepId)
        values.put(COL_TEAM_ID, task.teamId)
        values.put(COL_ACTION_DATE, task.actionDate)
        values.put(COL_HOUR, task.hour)
        values.put(COL_MINUTE, task.minute)
        values.put(COL_COMMENT, task.comment)
        values.put(COL_ACTION, task.action)
        values.put(COL_PRIORITY, task.priority)
        values.put(COL_ESTIMATION_TIME, task.estimationTime)
        values.put(COL_BEGIN_DATE, task.beginDate)
        values.put(COL_IS_OVOURAGE, if (isOvourage) 1 else 0)

        return values
    }

    private fun getItemCursor(cursor: Cursor): Task {
        val task = Task()

        task.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        task.projectId = cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID))
        // A project missing from its table keeps at least its id.
        val projectId = task.projectId
        // Runs for every row, even when projectId is 0, and ProjectTableAdapter.getById in turn
        // reads the contact and the company, so each task read costs several queries.
        task.project = ProjectTableAdapter.getInstance(context).getById(projectId)
                ?: Project().also { it.id = projectId }
        task.projectActionId = cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ACTION_ID))
        task.nextStepId = cursor.getLong(cursor.getColumnIndex(COL_NEXT_STEP_ID))
        task.teamId = cursor.getLong(cursor.getColumnIndex(COL_TEAM_ID))
        task.actionDate = cursor.getLong(cursor.getColumnIndex(COL_ACTION_DATE))
        task.hour = cursor.getInt(cursor.getColumnIndex(COL_HOUR))
        task.minute = cursor.getInt(cursor.getColumnIndex(COL_MINUTE))
        task.comment = cursor.getString(cursor.getColumnIndex(COL_COMMENT))
        task.action = cursor.getString(cursor.getColumnIndex(COL_ACTION))
        task.priority = cursor.getInt(cursor.getColumnIndex(COL_PRIORITY))
        // estimation_time is a real column, read back as a Float.
        task.estimationTime = cursor.getFloat(cursor.getColumnIndex(COL_ESTIMATION_TIME))
        task.beginDate = cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE))

        return task
    }

    companion object {
        const val TABLE_NAME = "task"
        const val COL_ID = "id"
        const val COL_PROJECT_ID = "project_id"
        const val COL_PROJECT_ACTION_ID = "project_action_id"
        const val COL_NEXT_STEP_ID = "next_step_id"
        const val COL_TEAM_ID = "team_id"
        const val COL_ACTION_DATE = "action_date"
        const val COL_HOUR = "hour"
        const val COL_MINUTE = "minute"
        const val COL_COMMENT = "comment"
        const val COL_ACTION = "action"
        const val COL_PRIORITY = "priority"
        const val COL_ESTIMATION_TIME = "estimation_time"
        const val COL_BEGIN_DATE = "begin_date"
        const val COL_IS_OVOURAGE = "is_ovourage"

        /**
         * No primary key: a commercial and an ouvrage row may share an id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_PROJECT_ID + " integer, " +
                COL_PROJECT_ACTION_ID + " integer, " +
                COL_NEXT_STEP_ID + " integer, " +
                COL_TEAM_ID + " integer, " +
                COL_ACTION_DATE + " integer, " +
                COL_HOUR + " integer, " +
                COL_MINUTE + " integer, " +
                COL_COMMENT + " text, " +
                COL_ACTION + " text, " +
                COL_PRIORITY + " integer, " +
                COL_ESTIMATION_TIME + " real, " +
                COL_BEGIN_DATE + " integer, " +
                COL_IS_OVOURAGE + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TaskTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TaskTableAdapter {
            // Created once from the application context, so the static field holds no Activity;
            // contexts passed later are ignored.
            if (instance == null) instance = TaskTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
