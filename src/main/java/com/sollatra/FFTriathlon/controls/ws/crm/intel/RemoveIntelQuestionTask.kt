/*
 * Deletes one intel question for the current CRM user, first through the remote API and then from
 * the local question table, and reports success to the caller.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class RemoveIntelQuestionTask(context: Context, listener: ApiListener<Any>?, var question: IntelQuestion) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Boolean {

        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        mApi.digitalGroupIntelQuestionDelete(crmUserId, question.id)

        // This runs only after the remote call returns, so if that call throws, the local row is
        // left in place.
        IntelQuestionTableAdapter.getInstance(IApplication.mInstance).delete(question.id)

        return true
    }
}
