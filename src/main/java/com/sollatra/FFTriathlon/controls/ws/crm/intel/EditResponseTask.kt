/*
 * Updates one response's text on the server and applies the same edit to the cached row. It then
 * replaces the intel's cached responses with a fresh server list.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResponseTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class EditResponseTask(context: Context, listener: ApiListener<Any>?, private val intel: Intel, private val responseId: Long, private val text: String) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId
        mApi.digitalGroupIntelQuestionStep2Update(crmUserId, responseId, text)
        IntelResponseTableAdapter.getInstance(mContext).update(responseId, text)

        // The refresh clears by intel id and re-adds, so server-side changes to other responses of
        // this intel also reach the cache. It supersedes the single-row update above.
        val intelResponses = mApi.digitalGroupIntelQuestionStep2ListIntel(crmUserId, intel.id)
        IntelResponseTableAdapter.getInstance(mContext).clear(intel.id)
        IntelResponseTableAdapter.getInstance(mContext).add(intelResponses)

        return intel
    }
}
