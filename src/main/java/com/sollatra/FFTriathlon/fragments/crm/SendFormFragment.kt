package com.sollatra.FFTriathlon.fragments.crm

import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment

/**
 * A form screen whose task sends what it took: a loading dialog while it runs, back to the previous
 * screen when it is sent, the network error (and the fields kept) when it fails.
 */
abstract class SendFormFragment : BaseFragment(), ApiListener<Any> {
    private var mDialog: LoadingDialog? = null

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mDialog = LoadingDialog(activity!!).apply {
            setCancelable(false)
            show()
        }
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mDialog?.dismiss()
        fragmentManager?.popBackStack()
    }

    override fun onConnectionError(task: BaseTask<*>?, e: Exception?) {
        mDialog?.dismiss()
        (activity as BaseActivity).showNetworkError()
    }
}
