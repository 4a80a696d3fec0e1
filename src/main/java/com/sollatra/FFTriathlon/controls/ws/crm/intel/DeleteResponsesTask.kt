/*
 * Deletes each given response on the server and in the local response table, one at a time. It
 * then reloads the intel's full response list from the server so the cache matches it.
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

class DeleteResponsesTask(context: Context, listener: ApiListener<Any>?, private val intel: Intel, private val responses: java.util.ArrayList<IntelResponse>) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        // Each local delete follows its server delete, so if a call throws partway, responses
        // already removed stay removed and the rest stay in place. An empty list goes straight to
        // the reload.
        for (response in responses) {
            mApi.digitalGroupIntelQuestionStep2Delete(crmUserId, response.responseId)
            IntelResponseTableAdapter.getInstance(IApplication.mInstance).delete(response.responseId)
        }

        val intelResponses = mApi.digitalGroupIntelQuestionStep2ListIntel(crmUserId, intel.id)
        IntelResponseTableAdapter.getInstance(mContext).clear(intel.id)
        IntelResponseTableAdapter.getInstance(mContext).add(intelResponses)

        return intel
    }
}
