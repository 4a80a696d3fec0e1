/*
 * Fetches one intel's responses from the server and stores them in the local response table in
 * place of that intel's cached ones. The task result is true once both steps finish.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResponseTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class GetIntelResponseTask(context: Context, listener: ApiListener<Any>?, private val intelId: Long) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Boolean {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId
        // The fetch comes before the clear, so a failing call leaves the old cached responses in
        // place.
        val intelResponses = mApi.digitalGroupIntelQuestionStep2ListIntel(crmUserId, intelId)
        // Only this intel's responses are replaced.
        IntelResponseTableAdapter.getInstance(mContext).clear(intelId)
        IntelResponseTableAdapter.getInstance(mContext).add(intelResponses)

        return true
    }
}
