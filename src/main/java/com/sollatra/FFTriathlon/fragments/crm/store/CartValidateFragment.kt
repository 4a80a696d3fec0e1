/*
 * Shows the order cart for one store, with its products, their quantities and two totals, and lets
 * the user pick the store the order is sent to before submitting it. The fragment is built by
 * newInstance, which sets mData. initComponents then loads products from ProductTableAdapter and,
 * for non-managers, their quantities from CartTableAdapter, and wires the RecyclerView. updateUI
 * recomputes the totals from the adapter data. The Send button starts StoreSendOrderTask with this
 * fragment as its ApiListener, so the connection callbacks drive the loading dialog and, on
 * success, pop back to the store screen.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.store.CartAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.StoreTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.StoreSendOrderTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.SpacesItemDecoration
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * Listens to its own send task, so mLoadingDialog must already be created by initComponents before
 * any callback arrives.
 */
class CartValidateFragment : BaseFragment(), ApiListener<Any> {

    private var mView: View? = null
    private var mCartAdapter: CartAdapter? = null
    private lateinit var mLoadingDialog: LoadingDialog

    // Data
    private lateinit var mData: Store
    /**
     * Stores with mData.id that the user can choose from; empty until initComponents loads them.
     */
    private var mStores: ArrayList<Store>

    /**
     * Destination store for the order; it starts as mData and changes only through the chooser
     * dialog.
     */
    private var mSelectedStore: Store? = null

    init {
        mStores = ArrayList<Store>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflated view is cached, so coming back from the back stack reuses the same
        // hierarchy and the state shown in it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_store_cart_validate, container, false)
        }
        return mView
    }


    override fun initComponents() {
        // The adapter is built once, so quantities are loaded and the item decoration is added
        // only on the first pass; adding it again would stack the spacing.
        if (mCartAdapter == null) {
            val dao = ProductTableAdapter.getInstance(IApplication.mInstance)
            var products = dao.getOrderByStoreId(
                mData.id,
                mData.userServiceId,
                mData.userStructId,
                mData.isManager
            )

            // For non-managers, each product's quantity is replaced by the value in the local cart
            // table for that product and this store; managers keep the quantities from
            // getOrderByStoreId.
            if (!mData.isManager) {
                for (product in products) {
                    val daoCart = CartTableAdapter.getInstance(IApplication.mInstance)
                    product.quantity = daoCart.getQuantity(product.id, mData.id)
                }
            }


            mCartAdapter = CartAdapter(products, mData, false, null)

            // Item Decorator
            view!!.findViewById<RecyclerView>(R.id.listProduct)
                .addItemDecoration(
                    SpacesItemDecoration(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 3f, activity!!.resources.displayMetrics
                        ).toInt()
                    )
                )
        }

        // Loading dialog
        mLoadingDialog = LoadingDialog(activity)
        // Not cancellable, so the user cannot dismiss it while the order is in flight; both
        // onConnectionError and onConnectionSuccess dismiss it.
        mLoadingDialog.setCancelable(false)

        // Dao
        mStores = StoreTableAdapter.getInstance(IApplication.mInstance)
            .getById(mData.id, mData.isManager)

        view!!.findViewById<TextView>(R.id.tvTotalHTHeader).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("ht_total", "Total").value

        view!!.findViewById<TextView>(R.id.tvTotalTTCHeader).text =
            TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("ttc_total", "TTC Total").value

        view!!.findViewById<Button>(R.id.btnSend).setText(
            TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("send", "Send").value
        )


        // Founisseur Selected
        if (mSelectedStore == null) {
            mSelectedStore = mData
        }
        view!!.findViewById<TextView>(R.id.tvFounisseur).text = mSelectedStore!!.groupName


        // Recycler
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.isAutoMeasureEnabled = true
        view!!.findViewById<RecyclerView>(R.id.listProduct).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.listProduct).adapter = mCartAdapter

        // Update UI
        updateUI()
    }


    /**
     * Hides Send when the cart has no rows, then sums quantity times unit price for HT and for
     * TTC; e.g. quantities 2 and 1 at priceVTHT 10.0 and 5.5 give totalHT 25.5, formatted by
     * StringUtils.toString and followed by mData.deviseSigle.
     */
    private fun updateUI() {

        // Visible
        view!!.findViewById<Button>(R.id.btnSend).visibility =
            if (mCartAdapter!!.itemCount == 0) View.GONE else View.VISIBLE

        // Total
        var totalHT = 0.0
        for (product in mCartAdapter!!.data) {
            totalHT += product.quantity * product.priceVTHT
        }
        view!!.findViewById<TextView>(R.id.tvTotalHT).text =
            StringUtils.toString(totalHT) + mData.deviseSigle

        // Total
        var totalTTC = 0.0
        for (product in mCartAdapter!!.data) {
            totalTTC += product.quantity * product.priceVTTC
        }
        view!!.findViewById<TextView>(R.id.tvTotalTTC).text =
            StringUtils.toString(totalTTC) + mData.deviseSigle
    }

    override fun addListener() {
        view!!.findViewById<Button>(R.id.btnSend).setOnClickListener {
            // The order goes to mSelectedStore, not mData, and its results come back to the
            // callbacks below.
            StoreSendOrderTask(activity!!, this@CartValidateFragment, mSelectedStore!!).execute()
        }

        view!!.findViewById<LinearLayout>(R.id.layoutFounisseur).setOnClickListener {
            showDialogChooseStore()
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog.show()
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        mLoadingDialog.dismiss()
        (activity as BaseActivity).showNetworkError()
    }

    /**
     * After a successful send, entries are popped one at a time until the frame shows a
     * StoreDetailPagerFragment, which is reopened at section 0, or a StoreDetailFragment, which is
     * refreshed through openStore.
     */
    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()
        val fm = activity!!.supportFragmentManager
        do {
            fm.popBackStackImmediate()
            val fragment = fm.findFragmentById(R.id.frame_main) as BaseFragment
            if (fragment is StoreDetailFragment || fragment is StoreDetailPagerFragment) {
                if (fragment is StoreDetailPagerFragment) {
                    (fragment as StoreDetailPagerFragment).openSection(0)
                } else if (fragment is StoreDetailFragment) {
                    (fragment as StoreDetailFragment).openStore()
                }
                break
            }
        } while (true)
    }


    /**
     * The list rows are added in mStores order, so the clicked index i maps straight back to
     * mStores[i].
     */
    private fun showDialogChooseStore() {
        (activity as BaseActivity).hideKeyboard()
        val builder = AlertDialog.Builder(activity)
        val adapter =
            ArrayAdapter<String>(activity!!, android.R.layout.simple_list_item_1)
        for (i in mStores.indices) {
            adapter.add(mStores[i].groupName)
        }
        builder.setAdapter(adapter) { dialogInterface, i ->
            mSelectedStore = mStores[i]
            view!!.findViewById<TextView>(R.id.tvFounisseur).text =
                mSelectedStore!!.groupName
            dialogInterface.dismiss()
        }
        builder.show()
    }


    companion object {
        @JvmStatic
        fun newInstance(data: Store): CartValidateFragment {
            var tmp = CartValidateFragment()
            tmp.mData = data
            return tmp
        }
    }
}
