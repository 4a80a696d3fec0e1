/*
 * Posts a message on an order, with an optional file attachment. It stores the message the server
 * returns in the local table under the order's isManager group and returns it. A file is attached
 * only when the path is non-null and the file exists; its name and Base64 content are sent.
 * isManager picks the manager or non-manager endpoint in both branches.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

import java.io.File

class StoreSendMessageTask (
        context: Context,
        listener: ApiListener<Any>?,
        private var order: StoreOrder,
        private var content : String,
        private var attachment : String?)
    : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): StoreMessage {
        val sharedPreference = SharedPreferenceHelper.getInstance(IApplication.mInstance!!)
        val userId : String = sharedPreference!!.crmUserId

        // A path to a file that does not exist falls through to the else branch, so the text is
        // sent with no attachment and no error.
        val message = if (attachment != null && File(attachment).exists()) {
            val file = File(attachment)

            if (order.isManager) {
                mApi.manageStoreOrderMessagePost (userId, order.id, content, file.name, CreateBase64FromFile.getBase64FromFile(file))
            } else {
                mApi.storeOrderMessagePost(userId, order.id, content, file.name, CreateBase64FromFile.getBase64FromFile(file))
            }
        } else {
            if (order.isManager) {
                // No file here, so both attachment fields are sent as empty strings.
                mApi.manageStoreOrderMessagePost (userId, order.id, content, "", "")
            } else {
                mApi.storeOrderMessagePost(userId, order.id, content, "", "")
            }
        }
        // The stored and returned message is the one built from the API reply, not from the local
        // content and attachment.
        MessageTableAdapter.getInstance(IApplication.mInstance!!).add(message, order.isManager)

        return message
    }
}
