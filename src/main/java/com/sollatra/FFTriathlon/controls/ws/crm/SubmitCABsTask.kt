package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener

import java.util.concurrent.Executor

/**
 * The CAB send step of the CRM sync.
 */
class SubmitCABsTask(context: Context, listener: ApiListener<Any>, userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any {
        // No first-commit code marks a CAB or a CAB form as waiting, so there is nothing to send.
        return true
    }
}
