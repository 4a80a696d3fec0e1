package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormSaveTableAdapter

import java.util.concurrent.Executor

/**
 * The CRM form send step of the CRM sync: each form waiting in CRMFormSaveTableAdapter is saved
 * and closed on the server, then marked sent with its response id. Progress is reported as a whole
 * percentage of the forms; they are sent one after another on the task's thread, so executor is
 * not used.
 */
class SubmitCRMFormsTask(context: Context, listener: ApiListener<Any>, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any {
        val forms = CRMFormSaveTableAdapter.getInstance(mContext).getFormToSubmit()

        for ((index, form) in forms.withIndex()) {
            val responseId = mApi.crmSaveForm(form, userId)
            mApi.crmFormSaveEnd(responseId, userId)
            CRMFormSaveTableAdapter.getInstance(mContext).setSent(form, responseId)

            publishProgress(Math.round((index + 1) * 100f / forms.size))
        }

        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // values[0] is the percentage given to publishProgress. Only ExtendedApiListener receives
        // it.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }
}
