/*
 * Declares a table whose only column is an autoincrement _id and offers clear to empty it through
 * the content provider; one instance on the application context is shared.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

/**
 * Singleton adapter over the certificate compliance items; LQQuestionItem declares no members, so
 * a row keeps only its number.
 */
class CertificateLQQuestionItemTableAdapter private constructor(private val context: Context) {

    /**
     * False when the table was already empty.
     */
    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "certificate_lq_question_item"
        const val COL_ID = "_id"

        /**
         * With AUTOINCREMENT, SQLite never reuses an id, even after clear: if rows 1 to 3 are
         * deleted, the next row still gets 4.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key autoincrement)"

        @SuppressLint("StaticFieldLeak")
        private var instance: CertificateLQQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CertificateLQQuestionItemTableAdapter {
            if (instance == null) instance = CertificateLQQuestionItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
