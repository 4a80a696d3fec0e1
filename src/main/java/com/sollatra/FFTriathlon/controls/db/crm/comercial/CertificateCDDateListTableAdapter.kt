/*
 * Stores, for each certificate form and question, a number of years and a first year, one row per
 * call through the commercial content provider. add builds the four values and calls insert. No
 * method here removes rows.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * Singleton adapter over the certificate date questions (form id, question id, number of years,
 * first year). One row per form and question; adding the pair again replaces it.
 */
class CertificateCDDateListTableAdapter private constructor(private val context: Context) {

    /**
     * The question id and the first year may be null. The form id and the year count are
     * primitives and always have a value.
     */
    fun add(certiFormId: Long, certiFormQuestId: String?, nbYear: Int, yearBegin: String?) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()

        values.put(COL_CERTI_FORM_ID, certiFormId)
        values.put(COL_CERTI_FORM_QUEST_ID, certiFormQuestId)
        values.put(COL_NB_YEAR, nbYear)
        // year_begin is a text column, so the first year is kept as the caller's string rather
        // than as a number.
        values.put(COL_YEAR_BEGIN, yearBegin)

        // The URI that insert returns is not used, so add gives its caller no sign of whether a
        // row was written.
        context.contentResolver.insert(url, values)
    }

    companion object {
        const val TABLE_NAME = "certificate_cd_date_list"
        const val COL_CERTI_FORM_ID = "certi_form_id"
        const val COL_CERTI_FORM_QUEST_ID = "certi_form_quest_id"
        const val COL_NB_YEAR = "nb_year"
        const val COL_YEAR_BEGIN = "year_begin"

        /**
         * The composite key of form id and question id allows one row per pair. In SQLite, NULLs
         * count as distinct in such a key, so several rows with a null question id can share one
         * form id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_CERTI_FORM_ID + " integer, " +
                COL_CERTI_FORM_QUEST_ID + " text, " +
                COL_NB_YEAR + " integer, " +
                COL_YEAR_BEGIN + " text, " +
                "primary key (" + COL_CERTI_FORM_ID + ", " + COL_CERTI_FORM_QUEST_ID + "))"

        @SuppressLint("StaticFieldLeak")
        private var instance: CertificateCDDateListTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CertificateCDDateListTableAdapter {
            if (instance == null) instance = CertificateCDDateListTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
