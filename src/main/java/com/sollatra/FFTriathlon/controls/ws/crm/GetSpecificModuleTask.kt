package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

/**
 * Keeps the codes of the specific modules open to the CRM.
 */
class GetSpecificModuleTask(context: Context, listener: ApiListener<Any>?) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Set<String>? {
        val modules = mApi.specificModuleList()
        SharedPreferenceHelper.getInstance(mContext).setSpecificModuleList(modules)
        return modules
    }
}
