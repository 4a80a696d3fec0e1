package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.SessionManager

/**
 * Asks the CRM to mail the password of the account of email; the result is true when it is sent.
 */
class ForgotPasswordTask(context: Context, listener: ApiListener<Any>?, private val email: String) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Boolean? {
        return mApi.forgotPassword(email, SessionManager(mContext).language)
    }
}
