package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import com.sollatra.FFTriathlon.objects.Form
import java.util.ArrayList

/**
 * Singleton adapter over the certificate (campaign) forms. Status 0: read from the server; 1:
 * filled here and waiting to be sent, its responseId being the local id its answers carry; 2:
 * sent.
 */
class CertificateFormsTableAdapter private constructor(context: Context) : ComercialFormsTableAdapter(context, TABLE_NAME) {

    /**
     * The forms waiting to be sent.
     */
    fun getFormToSubmit(): ArrayList<Form> = formsByStatus(STATUS_TO_SUBMIT)

    companion object {
        const val TABLE_NAME = "certificate_forms"

        const val STATUS_LOADED = ComercialFormsTableAdapter.STATUS_LOADED

        /**
         * No primary key: a form may be saved more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${ComercialFormsTableAdapter.COLUMNS})"

        @SuppressLint("StaticFieldLeak")
        private var instance: CertificateFormsTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CertificateFormsTableAdapter {
            if (instance == null) instance = CertificateFormsTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
