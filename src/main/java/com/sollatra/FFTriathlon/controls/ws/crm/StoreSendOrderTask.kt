/*
 * Submits the cart of one store to the server as an order, then empties that local cart and
 * refreshes the stored orders, order lines and order history from the server. Products come from
 * ProductTableAdapter for the store's id, service, struct and manager flag, and each quantity is
 * taken from the cart. One order is created, one line is added per product, and the order is then
 * ended. The method returns true only when products were found and the server returned a positive
 * order id; otherwise it returns false.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderHistoryTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class StoreSendOrderTask(context: Context, listener: ApiListener<Any>?, private val store: Store) : BaseCRMTask<Any>(context, listener) {
    internal var progress: Int = 0
    internal var maxProgress = 1


    override fun callApiMethod(): Boolean? {
        // Mandatory data
        val cookie = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        // Get cart products
        val products = ProductTableAdapter.getInstance(IApplication.mInstance).getOrderByStoreId(store.id, store.userServiceId, store.userStructId, store.isManager)
        // Update quantity
        for (product in products)
            // The cart quantity, looked up by product id and store id, replaces whatever quantity
            // the product table held, so each order line carries the amount in the cart.
            product.quantity = CartTableAdapter.getInstance(IApplication.mInstance).getQuantity(product.id, store.id)

        // An empty product list makes no server calls, leaves the cart untouched and returns
        // false.
        if (products.size > 0) {
            val orderId = mApi.storeOrderCreateV2(cookie, store.id, store.groupeId)
            // Only a positive id goes on; with 0 or a negative id no lines are added, the cart is
            // kept, the local tables are not refreshed, and the method returns false.
            if (orderId > 0) {
                for (product in products)
                    mApi.storeOrderAddProduct(cookie, orderId, product.id, product.priceVTHT, product.priceTVA, product.quantity)
                // storeOrderEnd is called only after every product line has been added under this
                // order id.
                mApi.storeOrderEnd(cookie, orderId)

                // Vider panier
                CartTableAdapter.getInstance(IApplication.mInstance).remove(store.id, store.userServiceId, store.userStructId)

                // Maj liste des commandes
                val orders = mApi.storeOrderListV2(cookie)
                // The local order table is cleared and refilled with the full server list rather
                // than merged, so it matches the server after the new order; the order lines and
                // history below follow the same pattern.
                OrderTableAdapter.getInstance(IApplication.mInstance).clear(false)
                OrderTableAdapter.getInstance(IApplication.mInstance).add(orders, false)

                // Maj liste des lignes de commande
                val orderLines = mApi.storeOrderLineListV2(cookie)
                OrderLineTableAdapter.getInstance(IApplication.mInstance).clear(false)
                OrderLineTableAdapter.getInstance(IApplication.mInstance).add(orderLines, false)

                // Maj historique de commande
                val histories = mApi.storeOrderHistoricListV2(cookie)
                OrderHistoryTableAdapter.getInstance(IApplication.mInstance).clear(false)
                OrderHistoryTableAdapter.getInstance(IApplication.mInstance).add(histories, false)
                return true
            }
        }
        return false
    }
}
