package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

/**
 * Refreshes the CRM settings of the user (CRMApi.verify saves them) and keeps the template
 * version the server gives.
 */
class VerifyTask(context: Context, listener: ApiListener<Any>?, private val userId: String?) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Long? {
        val templateVersion = mApi.verify(userId)
        if (templateVersion > 0) {
            SharedPreferenceHelper.getInstance(mContext).setCRMTemplateVersion(templateVersion)
        }
        return templateVersion
    }
}
