package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter
import com.sollatra.FFTriathlon.objects.crm.AdsMessage

/**
 * Posts a message to a digital group, then stores the group's messages the server sends back.
 */
class AddDigitalMessageTask(context: Context, listener: ApiListener<Any>?, private val crmUserId: String,
                            private val groupId: Long, private val message: String) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): ArrayList<AdsMessage> {
        val messages = mApi.addDigitalMessage(crmUserId, groupId, message)
        // The reply is this group's.
        for (item in messages) {
            item.groupId = groupId
        }
        MessageTableAdapter.getInstance(IApplication.mInstance).add(messages)
        return messages
    }
}
