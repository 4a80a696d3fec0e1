package com.sollatra.FFTriathlon.controls.ws.intel

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import java.io.Serializable

/**
 * Gives an external participant access to an intel by its password.
 */
class AccessTask(context: Context, listener: ApiListener<Any>?, private val password: String) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): AccessResult? = mApi.intelExterneAccess(password)

    /**
     * The intel the password opens; code keeps the password for the calls that follow.
     */
    class AccessResult : Serializable {
        var code: String? = null
        var id: Int = 0
        var title: String? = null
        var version: Int = 0
        var status: Int = 0
        var step2Type: String? = null
    }
}
