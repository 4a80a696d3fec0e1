package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.Context
import com.sollatra.FFTriathlon.controls.db.crm.FormRows
import com.sollatra.FFTriathlon.objects.Form
import java.util.ArrayList

/**
 * Singleton adapter over the intervention forms. Status 0: read from the server; 1: filled here
 * and waiting to be sent, its responseId being the local id its answers carry; 2: sent.
 */
class InterventionFormsTableAdapter private constructor(context: Context) : ComercialFormsTableAdapter(context, TABLE_NAME) {

    /**
     * The forms waiting to be sent.
     */
    fun getFormToSubmit(): ArrayList<Form> = formsByStatus(STATUS_TO_SUBMIT)

    companion object {
        const val TABLE_NAME = "intervention_forms"
        const val COL_ID = FormRows.COL_ID
        const val COL_TITLE = FormRows.COL_TITLE
        const val COL_TYPE = FormRows.COL_TYPE
        const val COL_PROJECT_ID = FormRows.COL_PROJECT_ID
        const val COL_RESPONSE_ID = FormRows.COL_RESPONSE_ID
        const val COL_RESPONSE_DATE = FormRows.COL_RESPONSE_DATE
        const val COL_USER_NAME = FormRows.COL_USER_NAME
        const val COL_STRUCT_NAME = FormRows.COL_STRUCT_NAME
        const val COL_SCAN_RESULT = FormRows.COL_SCAN_RESULT
        const val COL_COMMENT = FormRows.COL_COMMENT
        const val COL_THEME_ID = FormRows.COL_THEME_ID
        const val COL_THEME_NAME = FormRows.COL_THEME_NAME
        const val COL_STRUCT_ID = FormRows.COL_STRUCT_ID
        const val COL_SECTION_ID = FormRows.COL_SECTION_ID
        const val COL_EVENT_ID = FormRows.COL_EVENT_ID
        const val COL_EVENT_CAT_ID = FormRows.COL_EVENT_CAT_ID
        const val COL_PARENT_ID = FormRows.COL_PARENT_ID
        const val COL_PARENT_RESPONSE_ID = FormRows.COL_PARENT_RESPONSE_ID
        const val COL_FILL_FORM_ID = FormRows.COL_FILL_FORM_ID
        const val COL_FILL_FORM_RESPONSE_ID = FormRows.COL_FILL_FORM_RESPONSE_ID
        const val COL_FORM_SIZE = FormRows.COL_FORM_SIZE
        const val COL_FORM_DUREE_SIZE = FormRows.COL_FORM_DUREE_SIZE
        const val COL_IS_SIZE_END = FormRows.COL_IS_SIZE_END
        const val COL_STATUS = ComercialFormsTableAdapter.COL_STATUS

        const val STATUS_LOADED = ComercialFormsTableAdapter.STATUS_LOADED
        const val STATUS_TO_SUBMIT = ComercialFormsTableAdapter.STATUS_TO_SUBMIT
        const val STATUS_SENT = ComercialFormsTableAdapter.STATUS_SENT

        /**
         * No primary key: a form may be saved more than once.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " + FormRows.COLUMNS + ", " + COL_STATUS + " integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: InterventionFormsTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): InterventionFormsTableAdapter {
            if (instance == null) instance = InterventionFormsTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
