/*
 * Closes the first step of an intel on the server, then sets status 2 on it and replaces its
 * cached row in the local intel table. The updated intel is the task result.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class CloseStep1Task(context: Context, listener: ApiListener<Any>?, private val intel: Intel) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId
        mApi.digitalGroupIntelCloseStep1(crmUserId, intel.id)

        // Local state changes only after the server call returns, so a call that throws leaves the
        // cached row untouched.
        intel.status = 2
        IntelTableAdapter.getInstance(IApplication.mInstance).delete(intel.id, intel.groupId)
        IntelTableAdapter.getInstance(IApplication.mInstance).add(intel)
        return intel
    }
}
