package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import java.util.concurrent.Executor

/**
 * The store's send step of the sync.
 */
class SubmitStoreDataTask(
    context: Context,
    listener: ApiListener<Any>,
    private val userId: String,
    private val executor: Executor
) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any {
        // Nothing waits in the store tables: the Store*Task classes send orders, messages, evaluations and stock at once, and the cart is a draft StoreSendOrderTask sends on validation.
        publishProgress(100)
        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }
}
