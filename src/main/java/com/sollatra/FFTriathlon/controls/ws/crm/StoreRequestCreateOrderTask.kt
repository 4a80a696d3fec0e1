/*
 * Turns an order request into a server order and then resyncs the manager's store tables. The
 * order is created, one line is added per product, and the order is ended. Then the manager order
 * list, order lines and history are each fetched and swapped in for the local manager rows. The
 * local request is deleted last, and the new order id is returned. Progress is published twice.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderHistoryTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class StoreRequestCreateOrderTask (
        context: Context,
        listener: ApiListener<Any>?,
        private var request: OrderRequest,
        private var products: ArrayList<RequestProduct>)
    : BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    /**
     * Two steps: 50 after the order list is refreshed, 100 after the lines and history.
     */
    internal var maxProgress = 2

    override fun callApiMethod(): Long {
        val sharedPreference = SharedPreferenceHelper.getInstance(IApplication.mInstance!!)
        val userId : String = sharedPreference!!.crmUserId

        val orderId = mApi.storeManageOrderCreateByRequestV2(userId, request.storeId, request.id, request.userServiceId, request.userStructId)

        // With an empty products list, the order is still created and ended, with no lines.
        for (product in products) {
            mApi.storeManageOrderAddLine(userId, orderId, product.content, product.quantity, product.priceUnit, product.vat)
        }

        // The end call comes after every line has been added.
        mApi.storeManageOrderEnd(userId, orderId)

        val orderList = mApi!!.storeManageOrderListV2 (userId)
        OrderTableAdapter.getInstance(IApplication.mInstance!!).clear(true)
        OrderTableAdapter.getInstance(IApplication.mInstance!!).add(orderList, true)

        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        val orderLineList = mApi!!.storeManageOrderLineList (userId)
        OrderLineTableAdapter.getInstance(IApplication.mInstance!!).clear(true)
        OrderLineTableAdapter.getInstance(IApplication.mInstance!!).add(orderLineList, true)

        val orderHistoryList = mApi!!.storeManageOrderHistoricList(userId)
        OrderHistoryTableAdapter.getInstance(IApplication.mInstance!!).clear(true)
        OrderHistoryTableAdapter.getInstance(IApplication.mInstance!!).add(orderHistoryList, true)

        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        // Done last, so if any call above throws, the local request stays.
        OrderRequestTableAdapter.getInstance(IApplication.mInstance!!).remove(request.id)

        return orderId
    }
}
