/*
 * Binds the audit question table name to the shared question logic in
 * ComercialFormQuestionTableAdapter. It keeps one instance built on the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context

/**
 * Singleton adapter over the audit form questions, with the id of their form.
 */
class AuditFormQuestionTableAdapter private constructor(context: Context) : ComercialFormQuestionTableAdapter(context, TABLE_NAME) {

    companion object {
        const val TABLE_NAME = "audit_form_question"

        /**
         * The columns are exactly ComercialFormQuestionTableAdapter.COLUMNS, so any schema change
         * for this table is made there.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${ComercialFormQuestionTableAdapter.COLUMNS})"

        @SuppressLint("StaticFieldLeak")
        private var instance: AuditFormQuestionTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AuditFormQuestionTableAdapter {
            if (instance == null) instance = AuditFormQuestionTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
