/*
 * Stores the ticket categories of the client portal as id and name pairs. Unlike the other
 * crmclient tables, rows carry no project id. add writes the whole list in one bulkInsert, and
 * clear empties the table. Because id is the primary key, the table is cleared before a fresh list
 * of categories is added.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.objects.crmclient.TicketCategory

/**
 * Singleton adapter over the client portal's ticket categories table, which is not split by project.
 */
class TicketCategoryTableAdapter private constructor(private val context: Context) {

    /**
     * One row per category, written in list order. Two categories fill slots 0 and 1. The method
     * returns the count bulkInsert reports.
     */
    fun add(categories: List<TicketCategory>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = arrayOfNulls<ContentValues>(categories.size)

        var i = 0
        for (category in categories) {
            val values = ContentValues()

            values.put(COL_ID, category.id)
            values.put(COL_NAME, category.name)

            inserts[i++] = values
        }

        return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // A null selection matches every row, so the whole table is deleted. The result is false
        // when the table was already empty.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "ticket_categories"
        const val COL_ID = "id"
        const val COL_NAME = "name"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " text primary key, " +
                COL_NAME + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TicketCategoryTableAdapter? = null

        @JvmStatic
        fun getInstance(): TicketCategoryTableAdapter {
            if (instance == null) instance = TicketCategoryTableAdapter(IApplication.mInstance.applicationContext)

            return instance!!
        }
    }
}
