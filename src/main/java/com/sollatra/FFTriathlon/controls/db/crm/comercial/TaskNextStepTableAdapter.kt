/*
 * Keeps one row per TaskNextStep in the task_next_step table through the content provider, can
 * empty that table, and reports how many rows it holds.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.objects.crm.TaskNextStep

/**
 * Singleton adapter over the task next steps.
 */
class TaskNextStepTableAdapter private constructor(private val context: Context) {

    fun add(taskNextSteps: List<TaskNextStep>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // TaskNextStep declares no members, so each row holds only its own number.
        val rows = Array(taskNextSteps.size) { ContentValues().apply { putNull(COL_ID) } }
        // Only the list's size matters: three items give three rows whose _id values SQLite
        // chooses, and the return value is that count.
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    val count: Long
        get() {
            val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
            // Counts by fetching the _id column of every row and reading the cursor's row count;
            // each access runs a new query, so two reads can differ if rows were added between
            // them.
            val cursor = context.contentResolver.query(url, arrayOf(COL_ID), null, null, null)!!
            val count = cursor.count
            cursor.close()

            return count.toLong()
        }

    companion object {
        const val TABLE_NAME = "task_next_step"
        const val COL_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key autoincrement)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TaskNextStepTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TaskNextStepTableAdapter {
            // Built once with the application context; contexts passed later are ignored.
            if (instance == null) instance = TaskNextStepTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
