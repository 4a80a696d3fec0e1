/*
 * Starts the second step of an intel on the server with the given type. It then records status 3
 * and that type on the intel and replaces its cached row.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class LaunchStep2Task(context: Context, listener: ApiListener<Any>?, private val intel: Intel, private val type: String) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {
        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId
        mApi.digitalGroupIntelLaunchStep2(crmUserId, intel.id, type)

        intel.status = 3
        intel.step2Type = type
        // The row is deleted by intel id and group id and re-added from the mutated object, so the
        // cache holds the new status and type.
        IntelTableAdapter.getInstance(IApplication.mInstance).delete(intel.id, intel.groupId)
        IntelTableAdapter.getInstance(IApplication.mInstance).add(intel)
        return intel
    }
}
