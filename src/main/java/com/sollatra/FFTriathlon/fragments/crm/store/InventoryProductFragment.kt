/*
 * Lets a manager enter a counted stock quantity for one product and send it to the server.
 * initComponents prefills the field with the current stock. The send button parses the field and
 * starts StoreUpdateInventoryTask with this fragment as listener. The three ApiListener callbacks
 * show and dismiss a blocking loading dialog, then either leave the screen or show a network
 * error.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.ws.crm.StoreUpdateInventoryTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * The manager counts a scanned product: ref, place and stock, and the counted quantity sent with
 * StoreUpdateInventoryTask; back when the server took it. isFromCart is taken as InventoryFragment
 * passes it and not used.
 */
class InventoryProductFragment : BaseFragment(), ApiListener<Any> {

    private lateinit var mData: Store
    private lateinit var mProduct: StoreProduct
    /**
     * Built in initComponents; the task callbacks use it, so they rely on initComponents having
     * run first.
     */
    private lateinit var mLoadingDialog: LoadingDialog

    companion object {
        @JvmStatic
        fun newInstance(data: Store, product: StoreProduct, isFromCart: Boolean) = InventoryProductFragment().apply {
            mData = data
            mProduct = product
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_inventory_product, container, false)
    }

    override fun initComponents() {
        mLoadingDialog = LoadingDialog(activity)
        // Not cancelable, so Back or an outside tap does not close it while the request runs.
        mLoadingDialog.setCancelable(false)
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        requireView().findViewById<TextView>(R.id.tvRef).text = mProduct.ref + " - " + mProduct.name
        requireView().findViewById<TextView>(R.id.tvPlaceName).text = translations.getTranslation("casier", "casier").value + ": " + mProduct.placeName
        requireView().findViewById<TextView>(R.id.tvQuantity).text = translations.getTranslation("stock", "Stock").value + ": " + StringUtils.toString(mProduct.stockQuantity)
        // Prefills the whole-number part of the stock, so a stock of 12.7 shows as 12.
        requireView().findViewById<EditText>(R.id.edtStockQuantity).setText(mProduct.stockQuantity.toLong().toString())
        requireView().findViewById<Button>(R.id.btnSend).text = translations.getTranslation("send", "Send").value
    }

    override fun addListener() {
        requireView().findViewById<Button>(R.id.btnSend).setOnClickListener {
            val quantity = requireView().findViewById<EditText>(R.id.edtStockQuantity).text.toString().toDoubleOrNull()
            if (quantity != null && quantity >= 0) {
                // The task reports back through the three callbacks below.
                StoreUpdateInventoryTask(activity!!, this, mProduct, quantity).execute()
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
        // Only a result equal to Boolean true counts as accepted. Any other value, null included,
        // shows the network error and the screen stays.
        if (data == true) {
            // Goes back as the Back key would, leaving this screen once the count is taken.
            activity!!.onBackPressed()
        } else {
            (activity as BaseActivity).showNetworkError()
        }
    }
}
