package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener

import java.util.concurrent.Executor

/**
 * The game send step of the CRM sync.
 */
class SubmitGameTask(context: Context, listener: ApiListener<Any>, userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any {
        // No first-commit code stores a game answer to wait, so there is nothing to send.
        return true
    }
}
