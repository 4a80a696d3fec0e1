/*
 * Marks all messages of an order as read, first on the server, then in the given list and in the
 * local message table. isManager picks the manager or non-manager endpoint and which rows are
 * updated. The local changes happen only after the server call returns.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class StoreReadMessageTask (
        context: Context,
        listener: ApiListener<Any>?,
        private var order: StoreOrder,
        private var messages: ArrayList<StoreMessage>)
    : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Boolean {
        val sharedPreference = SharedPreferenceHelper.getInstance(IApplication.mInstance!!)
        val userId : String = sharedPreference!!.crmUserId

        if (order.isManager) {
            mApi!!.manageStoreOrderMessageRead(userId, order.id)
        } else {
            mApi!!.storeOrderMessageRead(userId, order.id)
        }
        for (message in messages) {
            // These are the caller's own message objects, so anything holding them sees the read
            // flag without reloading.
            message.isRead = true
        }
        MessageTableAdapter.getInstance(IApplication.mInstance!!).updatedReadStatus(order.id, order.isManager)

        return true
    }
}
