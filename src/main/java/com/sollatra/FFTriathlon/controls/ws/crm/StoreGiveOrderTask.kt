/*
 * Marks an order as given on the server and then resyncs the local order table. The returned order
 * takes isManager from the local order, because that flag picks the list endpoint and which group
 * of local rows is cleared and refilled. The order the server returned is what the task returns.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class StoreGiveOrderTask (
        context: Context,
        listener: ApiListener<Any>?,
        private var order: StoreOrder)
    : BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    internal var maxProgress = 1

    override fun callApiMethod(): StoreOrder {
        val sharedPreference = SharedPreferenceHelper.getInstance(IApplication.mInstance!!)
        val userId : String = sharedPreference!!.crmUserId

        val storeOrder = mApi.storeManageOrderGive(userId, order.id)
        // Set before the update below, so the stored row and the branch choice both use the
        // caller's flag.
        storeOrder.isManager = order.isManager

        OrderTableAdapter.getInstance(IApplication.mInstance!!).update(storeOrder)

        // The list is fetched before the clear, so a failed fetch leaves the existing rows in the
        // table.
        val orderList = if (storeOrder.isManager) {
            mApi!!.storeManageOrderListV2 (userId)
        } else {
            mApi!!.storeOrderListV2 (userId)
        }
        // Clearing and adding with the same flag replaces only the manager rows or only the
        // non-manager rows.
        OrderTableAdapter.getInstance(IApplication.mInstance!!).clear(storeOrder.isManager)
        OrderTableAdapter.getInstance(IApplication.mInstance!!).add(orderList, storeOrder.isManager)

        return storeOrder
    }
}
