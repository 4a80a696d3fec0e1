/*
 * Binds form_list to RowTable with the table's URI and delegates row conversion both ways to
 * FormRows; getByGroupId adds a filtered, sorted read. The table's columns are FormRows.COL_ID as
 * an integer followed by FormRows.COLUMNS. getInstance shares one adapter on the application
 * context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import com.sollatra.FFTriathlon.controls.db.crm.RowTable
import com.sollatra.FFTriathlon.objects.Form

/**
 * The formation forms offered to the user.
 */
class FormTableAdapter private constructor(context: Context)
    : RowTable<Form>(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        private var instance: FormTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormTableAdapter {
            instance = instance ?: FormTableAdapter(context.applicationContext)
            return instance as FormTableAdapter
        }

        const val TABLE_NAME = "form_list"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${FormRows.COL_ID} integer, ${FormRows.COLUMNS})"
    }

    override fun toValues(item: Form) = FormRows.toValues(item)

    override fun read(cursor: Cursor) = FormRows.read(cursor)

    /** The group's forms, by title: a form's group is its project id. */
    fun getByGroupId(groupId: Long): ArrayList<Form> =
            query("${FormRows.COL_PROJECT_ID}=?", arrayOf(groupId.toString()), FormRows.COL_TITLE)
}
