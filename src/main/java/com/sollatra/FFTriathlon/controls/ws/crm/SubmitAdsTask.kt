package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener

import java.util.concurrent.Executor

/**
 * The annonceo (ads) send step of the CRM sync.
 */
class SubmitAdsTask(context: Context, listener: ApiListener<Any>, userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any {
        // Ads declares no members, so no ad is stored to wait (AdsTableAdapter.getAdsToSubmit is
        // empty) and there is nothing to send.
        return true
    }
}
