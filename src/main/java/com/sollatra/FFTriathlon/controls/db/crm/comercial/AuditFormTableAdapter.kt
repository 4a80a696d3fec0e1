package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import com.sollatra.FFTriathlon.objects.Form
import java.util.ArrayList

/**
 * Singleton adapter over the audit forms. Status 0: read from the server; 1: filled here and
 * waiting to be sent, its responseId being the local id its answers carry; 2: sent.
 */
class AuditFormTableAdapter private constructor(context: Context) : ComercialFormsTableAdapter(context, TABLE_NAME) {

    fun getByStatus(status: Int): ArrayList<Form> = formsByStatus(status)

    companion object {
        const val TABLE_NAME = "audit_form"

        const val STATUS_LOADED = ComercialFormsTableAdapter.STATUS_LOADED
        const val STATUS_TO_SUBMIT = ComercialFormsTableAdapter.STATUS_TO_SUBMIT

        /**
         * No primary key: a form may be saved more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${ComercialFormsTableAdapter.COLUMNS})"

        @SuppressLint("StaticFieldLeak")
        private var instance: AuditFormTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): AuditFormTableAdapter {
            if (instance == null) instance = AuditFormTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
