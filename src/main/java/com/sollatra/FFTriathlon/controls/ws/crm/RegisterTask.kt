package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener

/**
 * Sends a new user's registration to the CRM; the result is true when it is taken.
 */
class RegisterTask(context: Context, listener: ApiListener<Any>?,
                   private val firstName: String, private val lastName: String, private val organisation: Long,
                   private val gender: String, private val email: String, private val telephone: String,
                   private val mobile: String, private val birthDate: Long) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Boolean? {
        return mApi.register(firstName, lastName, organisation, gender, email, telephone, mobile, birthDate)
    }
}
