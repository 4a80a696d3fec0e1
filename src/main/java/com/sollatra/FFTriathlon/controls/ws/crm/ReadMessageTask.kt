package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener

/**
 * Marks a digital group message read on the server as of readTime (epoch milliseconds). No read
 * state is kept locally.
 */
class ReadMessageTask(context: Context, listener: ApiListener<Any>?, private val crmUserId: String,
                      private val messageId: Long, private val readTime: Long) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Boolean {
        mApi.readMessage(crmUserId, messageId, readTime)
        return true
    }
}
