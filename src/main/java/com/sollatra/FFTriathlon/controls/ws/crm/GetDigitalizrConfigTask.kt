package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.objects.crm.DigitalizrGetConfig
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

/**
 * Keeps the CRM's login config: the SSO page to show instead of the email and password form, if any.
 */
class GetDigitalizrConfigTask(context: Context, listener: ApiListener<Any>?) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): DigitalizrGetConfig? {
        val config = mApi.CRMAppDigitalizrGetConfig()
        SharedPreferenceHelper.getInstance(mContext).saveDigitalizrGetConfig(config)
        return config
    }
}
