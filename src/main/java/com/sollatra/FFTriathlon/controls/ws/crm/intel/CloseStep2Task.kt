/*
 * Closes the second step of an intel. The server call returns the results, the intel is re-cached
 * with status 4, and its stored results are swapped for the returned ones.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResultTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class CloseStep2Task(context: Context, listener: ApiListener<Any>?, private val intel: Intel) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId
        val responses = mApi.digitalGroupIntelCloseStep2(crmUserId, intel.id)
        intel.status = 4
        IntelTableAdapter.getInstance(IApplication.mInstance).delete(intel.id, intel.groupId)
        IntelTableAdapter.getInstance(IApplication.mInstance).add(intel)

        // Results are deleted by intel id before the add, so results left from an earlier close of
        // the same intel are not kept next to the new ones.
        IntelResultTableAdapter.getInstance(IApplication.mInstance).deleteByIntelId(intel.id)
        IntelResultTableAdapter.getInstance(IApplication.mInstance).add(responses)

        return intel
    }
}
