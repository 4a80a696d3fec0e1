/*
 * Asks the server to split one response of an intel, then reloads that intel's responses and
 * replaces only its local rows. The same intel object is returned to the caller.
 */
package com.sollatra.FFTriathlon.controls.ws.crm.intel

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResponseTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.Intel
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class SplitResponseTask(context: Context, listener: ApiListener<Any>?, private var intel: Intel, private var responseId: Long) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Intel {

        val crmUserId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        mApi.digitalGroupIntelQuestionStep2Split(crmUserId, responseId)

        val responses = mApi.digitalGroupIntelQuestionStep2ListIntel(crmUserId, intel.id)

        // Clearing by intel id keeps the rows of other intels, while this intel's rows are
        // replaced as a whole rather than patched.
        IntelResponseTableAdapter.getInstance(mContext).clear(intel.id)
        IntelResponseTableAdapter.getInstance(mContext).add(responses)

        return intel
    }
}
