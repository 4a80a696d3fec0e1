/*
 * Base for the comercial item tables. A subclass passes its table name and gets add, which
 * bulk-inserts FormQuestionItemRows.toValues of each item, and clear, which deletes every row of
 * that table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows
import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * The items offered by the questions of one comercial form table (audit, certificate or
 * intervention).
 */
abstract class ComercialFormQuestionItemTableAdapter internal constructor(private val context: Context, private val tableName: String) {

    fun add(items: List<FormQuestionItem>): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        val rows = Array(items.size) { FormQuestionItemRows.toValues(items[it]) }
        // Returns the provider's inserted count; an empty list sends an empty array.
        return context.contentResolver.bulkInsert(url, rows)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        return context.contentResolver.delete(url, null, null) > 0
    }
}
