/*
 * Writes and empties rows that pair a certificate date question id with an annuaire id, through
 * the app's content provider at ContentProviderDB.CONTENT_URI with the table name appended. add
 * builds one ContentValues row and inserts it, and clear deletes every row. The single instance
 * comes from getInstance, which keeps the application context so the static field holds no
 * Activity.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.CDQuestionItem

/**
 * Singleton adapter over the certificate date question items, one row per question and annuaire
 * id; adding the pair again replaces it.
 */
class CertificateCDQuestionItemTableAdapter private constructor(private val context: Context) {

    /**
     * Stores questionId when it is not null and otherwise falls back to item.questionId;
     * annuaireId is written in every case.
     */
    fun add(item: CDQuestionItem, questionId: String?, annuaireId: Long) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()

        // The caller passes item.questionId as questionId; the explicit argument is stored.
        values.put(COL_QUESTION_ID, questionId ?: item.questionId)
        values.put(COL_ANNUAIRE_ID, annuaireId)

        context.contentResolver.insert(url, values)
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // True only when at least one row was removed, so an empty table gives false.
        return context.contentResolver.delete(url, null, null) > 0
    }

    companion object {
        const val TABLE_NAME = "certificate_cd_question_item"
        const val COL_QUESTION_ID = "question_id"
        const val COL_ANNUAIRE_ID = "annuaire_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_QUESTION_ID + " text, " +
                COL_ANNUAIRE_ID + " integer, " +
                "primary key (" + COL_QUESTION_ID + ", " + COL_ANNUAIRE_ID + "))"

        @SuppressLint("StaticFieldLeak")
        private var instance: CertificateCDQuestionItemTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CertificateCDQuestionItemTableAdapter {
            // The first call creates the instance; later calls return it and ignore the context
            // they pass.
            if (instance == null) instance = CertificateCDQuestionItemTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
