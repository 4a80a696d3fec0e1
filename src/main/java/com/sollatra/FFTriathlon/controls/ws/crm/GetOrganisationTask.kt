package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * The organisations a new user can register with (id and name of each).
 */
class GetOrganisationTask(context: Context, listener: ApiListener<Any>?) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): ArrayList<OvourageTeam>? {
        return mApi.getOrganisation()
    }
}
