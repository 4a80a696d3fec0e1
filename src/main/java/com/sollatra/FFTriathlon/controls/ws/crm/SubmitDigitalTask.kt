package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener

import java.util.concurrent.Executor

/**
 * The digital group send step of the CRM sync; nothing starts it yet.
 */
class SubmitDigitalTask(context: Context, listener: ApiListener<Any>, userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any {
        // No first-commit code marks a digital group row as waiting, so there is nothing to send.
        return true
    }
}
