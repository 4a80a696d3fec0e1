/*
 * Records a quantity given out against one store order line. The give call is sent with the CRM
 * user id from shared preferences, and its result is then applied locally. The order line is
 * marked received and its received count goes up, and the product's stock for this product and
 * store is set from the server's reply. If the API call throws, neither table is touched.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class StoreGiveOrderLineTask (
        context: Context,
        listener: ApiListener<Any>?,
        private var orderLine: StoreOrderLine,
        private var stockId: Long,
        private var productId: Long,
        private var storeid: Long,
        private var quantity: Long)
    : BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    internal var maxProgress = 1

    override fun callApiMethod(): Boolean {
        val sharedPreference = SharedPreferenceHelper.getInstance(IApplication.mInstance!!)
        val userId : String = sharedPreference!!.crmUserId

        val storeProduct = mApi.storeManageOrderLineGive(userId, orderLine.id, stockId, quantity)
        orderLine.isReceived = true
        // Adds to the running total, for example 3 already received plus a quantity of 2 gives 5.
        orderLine.quantityReceived += quantity

        OrderLineTableAdapter.getInstance(IApplication.mInstance!!).update(orderLine)
        // Stock is overwritten with the quantity the server returns, not reduced on the device.
        ProductTableAdapter.getInstance(IApplication.mInstance!!).update(productId, storeid, storeProduct.stockQuantity)
        return true
    }
}
