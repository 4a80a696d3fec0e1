/*
 * Merges several responses into one by folding them pairwise on the server. The local response
 * table is kept in step after each merge, and the intel's full response list is reloaded at the
 * end.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResponseTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class MergeResponsesTask(context: Context, listener: ApiListener<Any>?, private val intel: Intel, private val responses: java.util.ArrayList<IntelResponse>) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        // The list must hold at least one element, since the first is read unconditionally. With
        // exactly one, no merge call is made and only the reload runs.
        var responseId = responses[0].responseId

        // Each pass merges the running result with the next response. For ids 5, 7, 9: merge(5, 7)
        // gives response R, rows 5 and 7 are deleted and R is added, then merge(R, 9) repeats
        // this.
        for (index in 1 until responses.size) {
            val newResponse = responses[index]
            val response = mApi.digitalGroupIntelQuestionStep2Merge(crmUserId, responseId, newResponse.responseId)
            IntelResponseTableAdapter.getInstance(IApplication.mInstance).delete(responseId)
            IntelResponseTableAdapter.getInstance(IApplication.mInstance).delete(newResponse.responseId)
            IntelResponseTableAdapter.getInstance(IApplication.mInstance).add(response)

            responseId = response.responseId
        }
        val intelResponses = mApi.digitalGroupIntelQuestionStep2ListIntel(crmUserId, intel.id)
        IntelResponseTableAdapter.getInstance(mContext).clear(intel.id)
        IntelResponseTableAdapter.getInstance(mContext).add(intelResponses)

        return intel
    }
}
