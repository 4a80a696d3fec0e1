/*
 * Gives the intervention questions a table of their own, reusing ComercialFormQuestionTableAdapter
 * for all access and passing it only TABLE_NAME. CREATE_TABLE takes its columns from the base's
 * COLUMNS. One instance is shared.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context

/**
 * Singleton adapter over the intervention form questions, with the id of their form.
 */
class InterventionFormQuestionTableAdapter private constructor(context: Context) : ComercialFormQuestionTableAdapter(context, TABLE_NAME) {

    companion object {
        const val TABLE_NAME = "intervention_form_question"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${ComercialFormQuestionTableAdapter.COLUMNS})"

        @SuppressLint("StaticFieldLeak")
        private var instance: InterventionFormQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): InterventionFormQuestionTableAdapter {
            // Later calls return the first instance, whatever context they pass.
            if (instance == null) instance = InterventionFormQuestionTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
