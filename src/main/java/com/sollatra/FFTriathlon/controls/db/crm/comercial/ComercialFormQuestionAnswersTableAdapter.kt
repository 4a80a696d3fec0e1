package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.content.Context
import android.net.Uri
import com.sollatra.FFTriathlon.controls.db.crm.FormQuestionItemRows
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import java.util.ArrayList

/**
 * The answers given here to the forms of one comercial table (audit, certificate or
 * intervention), by the local id of their response. An answer of type TYPE_TEXT or TYPE_DATE
 * holds its value in itemValue, TYPE_ITEM the chosen item's id in id, TYPE_FILE the file's path
 * in itemValue.
 */
abstract class ComercialFormQuestionAnswersTableAdapter internal constructor(private val context: Context, private val tableName: String) {

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * The answers of this type given in the response with this (local) id.
     */
    fun getByResponseId(responseId: String?, type: Int): ArrayList<FormQuestionItem> {
        val items = ArrayList<FormQuestionItem>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)
        val cursor = context.contentResolver.query(url, null, "$COL_RESPONSE_ID=? AND $COL_ANSWER_TYPE=?",
                arrayOf(responseId.toString(), type.toString()), null)!!
        while (cursor.moveToNext()) {
            items.add(FormQuestionItemRows.read(cursor))
        }
        cursor.close()

        return items
    }

    companion object {
        const val COL_RESPONSE_ID = "response_id"
        const val COL_ANSWER_TYPE = "answer_type"

        const val TYPE_TEXT = 1
        const val TYPE_DATE = 2
        const val TYPE_ITEM = 3
        const val TYPE_FILE = 4

        /** The column definitions, to put inside a CREATE TABLE. */
        internal const val COLUMNS = FormQuestionItemRows.COLUMNS + ", " +
                COL_RESPONSE_ID + " text, " +
                COL_ANSWER_TYPE + " integer"
    }
}
