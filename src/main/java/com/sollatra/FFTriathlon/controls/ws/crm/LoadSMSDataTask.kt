package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener

import java.util.concurrent.Executor

/**
 * The SMS fetch step of the CRM sync. Progress is reported as a whole percentage of the steps;
 * the steps run one after another on the task's thread, so executor is not used.
 */
class LoadSMSDataTask(context: Context, listener: ApiListener<Any>, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    private var progress = 0

    override fun callApiMethod(): Any {
        // SMSRecipientList (services and competences), SMSRecipient and SMS declare no members, so
        // nothing of these lists is stored.
        mApi.getCRMServicesList(userId)
        stepDone()

        mApi.getCRMCompetenceList(userId)
        stepDone()

        mApi.getCRMSMSRecipientList(userId)
        stepDone()

        mApi.getCRMSMSList(userId)
        stepDone()

        return true
    }

    private fun stepDone() {
        progress++
        publishProgress(Math.round(progress * 100f / MAX_PROGRESS))
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // values[0] is the percentage given to publishProgress. Only ExtendedApiListener receives
        // it.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }

    companion object {
        private const val MAX_PROGRESS = 4
    }
}
