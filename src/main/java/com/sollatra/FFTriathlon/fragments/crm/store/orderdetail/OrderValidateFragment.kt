/*
 * Lets the user sign a store order and submit that signature. On setup the send button is disabled
 * and the signature drawing activity opens at once with request code 100; tapping the image opens
 * it again. A returned result is turned into a file path, previewed in the image view, and only
 * then is sending enabled. Sending runs a validation task with this fragment as its listener,
 * which shows a blocking loading dialog while connecting, leaves the screen on success and reports
 * a network error on failure.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.DrawSignedActivity
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.ws.crm.StoreValidateOrderTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.utils.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_crm_store_order_validate.*

import java.io.File

class OrderValidateFragment : BaseFragment(), ApiListener<Any> {
    private lateinit var mData : Store
    private lateinit var mOrder : StoreOrder
    private lateinit var mLoadingDialog : LoadingDialog
    private var mFilePath : String? = null

    companion object {
        @JvmStatic
        fun newInstance(data : Store, order : StoreOrder) : OrderValidateFragment {
            // mData and mOrder are set only here, so reading them on an instance not built through
            // this factory throws an uninitialized lateinit error.
            return OrderValidateFragment().apply {
                mData = data
                mOrder = order
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_order_validate, container, false)
    }

    override fun initComponents() {
        mLoadingDialog = LoadingDialog(activity)
        // Not cancelable, so the dialog stays up until the task reports success or error.
        mLoadingDialog.setCancelable(false)
        btnSend.text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("send", "Send").value
        // Stays disabled until a signature path exists, because the send handler force-unwraps
        // mFilePath.
        btnSend.isEnabled = false
        // Ask the user to draw a signature right away
        startActivityForResult(Intent(context, DrawSignedActivity::class.java), 100)
    }

    override fun addListener() {
        btnSend.setOnClickListener {
            StoreValidateOrderTask(activity!!, this, mOrder,mFilePath!!).execute()
        }
        imageView.setOnClickListener {
            startActivityForResult(Intent(context, DrawSignedActivity::class.java), 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is the only one this fragment starts, for both the initial and the
        // repeated signature request.
        if(resultCode == Activity.RESULT_OK && requestCode == 100 && data != null){
            mFilePath = Utils.getPathFromGallery(context, data.data)
            if (mFilePath == null) {
                // Falls back to the URI's own path when the gallery lookup gives null.
                mFilePath = data.data!!.path
            }

            // The send button is enabled only when one of the two lookups produced a path.
            if (mFilePath != null) {
                Picasso.with(activity).load(File(mFilePath!!)).into(imageView)
                btnSend.isEnabled = true
            }
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog.show()
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        mLoadingDialog.dismiss()
        (activity as BaseActivity).showNetworkError()
    }

    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()
        // Leaves this screen once the order has been validated.
        activity!!.onBackPressed()
    }
}
