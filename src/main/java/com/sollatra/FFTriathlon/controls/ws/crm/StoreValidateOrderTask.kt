/*
 * Validates an order by reading the signed document at the path in signed, sending it to the
 * server as Base64, and then marking the order locally with status 2 and the current time. A
 * missing file throws instead of returning false.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

import java.io.File
import java.util.Date

class StoreValidateOrderTask(context: Context, listener: ApiListener<Any>?, private val order: StoreOrder, private val signed: String) : BaseCRMTask<Any>(context, listener) {
    internal var progress: Int = 0
    internal var maxProgress = 1


    override fun callApiMethod(): Boolean? {
        // Mandatory data
        val cookie = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId


        // Signed document
        val fSigned = File(signed)
        // The server call and the local update both happen only when the signed file exists at
        // that path.
        if (fSigned.exists()) {
            // Send to server
            mApi.storeOrderValidate(cookie, order.id, CreateBase64FromFile.getBase64FromFile(fSigned))

            // Update database
            order.status = 2
            // Date().time gives milliseconds since the epoch at the moment of the local update.
            order.validateDate = Date().time
            OrderTableAdapter.getInstance(IApplication.mInstance).update(order)

            return true
        }
        // When the signed file is missing, nothing is sent and the local order is left unchanged.
        throw Exception()
    }
}
