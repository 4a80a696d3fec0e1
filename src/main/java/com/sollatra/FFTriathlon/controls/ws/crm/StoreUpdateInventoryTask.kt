/*
 * Sends one new inventory quantity for a store product to the server. When the server reports
 * success, the returned stock quantity, inventory date and user are copied into the product, which
 * is then saved locally. Progress values are passed on to listeners that accept updates.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class StoreUpdateInventoryTask(context: Context, listener: ApiListener<Any>?, private val product: StoreProduct, var quantity: Double) : BaseCRMTask<Any>(context, listener) {
    internal var progress: Int = 0
    internal var maxProgress = 1


    override fun callApiMethod(): Boolean? {
        // Mandatory data
        val cookie = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId

        val response = mApi.storeUpdateInventory(cookie, product.storeId, product.id, product.stockId, quantity)
        // Only resultCode 1 counts as success; any other code leaves the product and the local
        // table unchanged and returns false.
        if (response.resultCode == 1) {
            // The stored stock comes from the response, not from the quantity sent, so the local
            // value matches what the server recorded.
            product.stockQuantity = response.stockQuantity
            product.inventoryDate = response.inventoryDate
            product.inventoryUser = response.inventoryUser
            ProductTableAdapter.getInstance(IApplication.mInstance).update(product)
            return true
        }
        return false
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Forwarding happens only for an ExtendedApiListener and an Int first value; publishing 3
        // calls onUpdate(this, 3).
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }

    /**
     * Fields of the storeUpdateInventory response; a field that is not set keeps its default of 0
     * or an empty string.
     */
    class UpdateResponse {
        var resultCode: Int = 0
        var stockQuantity: Double = 0.toDouble()
        var inventoryDate: Long = 0
        var inventoryUser: String = ""
    }
}
