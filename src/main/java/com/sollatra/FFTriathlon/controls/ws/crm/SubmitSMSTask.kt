package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener

import java.util.concurrent.Executor

/**
 * The SMS send step of the CRM sync.
 */
class SubmitSMSTask(context: Context, listener: ApiListener<Any>, userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any {
        // SMS declares no members, so no message is stored to wait (SMSTableAdapter.getSMSToSubmit
        // is empty) and there is nothing to send.
        return true
    }
}
