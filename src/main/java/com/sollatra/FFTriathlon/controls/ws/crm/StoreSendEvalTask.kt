/*
 * Sends a rating and comment for an order. On success, it writes them into the order object and
 * the local order table along with a new status, then returns true.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class StoreSendEvalTask (
        context: Context,
        listener: ApiListener<Any>?,
        private var order: StoreOrder,
        private var rate: Int,
        private var comment: String)
    : BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    internal var maxProgress = 1

    override fun callApiMethod(): Boolean {
        val sharedPreference = SharedPreferenceHelper.getInstance(IApplication.mInstance!!)
        val userId : String = sharedPreference!!.crmUserId

        // A false reply is turned into an exception, so the order is left unchanged locally and
        // true is not returned.
        if (!mApi!!.storeOrderEvalSend(userId, order.id, rate, comment)) {
            throw Exception()
        }
        order.eval = rate
        order.evalComment = comment
        order.status = 4

        OrderTableAdapter.getInstance(IApplication.mInstance!!).update(order)

        return true
    }
}
