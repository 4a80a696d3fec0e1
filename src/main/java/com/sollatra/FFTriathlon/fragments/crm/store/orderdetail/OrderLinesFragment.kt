/*
 * Shows one order's lines and total, with the actions that fit the viewer. showOrder builds the
 * list adapter from the order lines in the local table. It sets the two buttons' visibility from
 * the manager flag, the order status and the access profile. It runs when the view is set up and
 * again after the whole-order request succeeds. The whole-order button starts StoreGiveOrderTask
 * with this fragment as listener. The validate button and each line's give action push a new
 * screen into the main frame.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.store.OrderLineAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderLineTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.StoreGiveOrderTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Page 0 of an order: its lines and total. The manager side gives each line not yet received
 * (GiveProductFragment) or, while the order is current (status < 3), the whole order
 * (StoreGiveOrderTask); a RES or ADM user validates a waiting order (status 1) by signing
 * (OrderValidateFragment).
 */
class OrderLinesFragment : BaseFragment(), OrderLineAdapter.Callback, ApiListener<Any> {

    private lateinit var mData: Store
    private lateinit var mOrder: StoreOrder
    /**
     * Built in initComponents before showOrder runs; the task callbacks rely on it.
     */
    private lateinit var mLoadingDialog: LoadingDialog

    companion object {
        @JvmStatic
        fun newInstance(data: Store, order: StoreOrder) = OrderLinesFragment().apply {
            mData = data
            mOrder = order
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_order_lines, container, false)
    }

    override fun initComponents() {
        mLoadingDialog = LoadingDialog(activity)
        // Not cancelable, so the dialog stays up until a callback dismisses it.
        mLoadingDialog.setCancelable(false)
        showOrder()
    }

    private fun showOrder() {
        // Read again each time the page is shown, so a line given meanwhile shows as received.
        val adapter = OrderLineAdapter(OrderLineTableAdapter.getInstance(IApplication.mInstance).getByOrderId(mOrder.id, mData.isManager), mData.deviseSigle, this)
        // isShowMangerAction follows the manager flag and is set before the adapter is attached to
        // the list.
        adapter.isShowMangerAction = mData.isManager
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        // The total comes from the order object, not summed from the lines, so it changes only
        // when mOrder does, as in onConnectionSuccess.
        requireView().findViewById<TextView>(R.id.tvTotalHT).text = translations.getTranslation("ht_total", "Total").value + ": " + StringUtils.toString(mOrder.totalHT) + mData.deviseSigle
        val btnValidate = requireView().findViewById<Button>(R.id.btnValidate)
        btnValidate.text = translations.getTranslation("validate", "Validate").value
        // Validate shows only when all three hold: not the manager side, status 1, and access
        // profile RES or ADM. For example, a RES user viewing a status-2 order sees no button.
        btnValidate.visibility = if (!mData.isManager && mOrder.status == 1 && (mData.accessProfile == "RES" || mData.accessProfile == "ADM")) View.VISIBLE else View.GONE
        val btnGiveOrder = requireView().findViewById<Button>(R.id.btnGiveOrder)
        btnGiveOrder.text = translations.getTranslation("give_order", "Give the whole order").value
        // Give-whole-order shows only on the manager side and below status 3. Status 2 shows it;
        // status 3 or above hides it.
        btnGiveOrder.visibility = if (mData.isManager && mOrder.status < 3) View.VISIBLE else View.GONE
    }

    override fun addListener() {
        requireView().findViewById<Button>(R.id.btnValidate).setOnClickListener {
            (activity as BaseActivity).addFragment(OrderValidateFragment.newInstance(mData, mOrder), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
        }
        requireView().findViewById<Button>(R.id.btnGiveOrder).setOnClickListener {
            // The result comes back through the three ApiListener methods below.
            StoreGiveOrderTask(activity!!, this, mOrder).execute()
        }
    }

    override fun onConnectionOpen(task: BaseTask<*>?) {
        mLoadingDialog.show()
    }

    override fun onConnectionError(task: BaseTask<*>?, exception: Exception?) {
        mLoadingDialog.dismiss()
        (activity as BaseActivity).showNetworkError()
    }

    // The server's order replaces the shown one's fields; the other pages hold the same order.
    override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
        mLoadingDialog.dismiss()
        // The cast expects the task to hand back a StoreOrder.
        mOrder.setData(data as StoreOrder)
        // Redrawing re-reads the lines and recomputes the buttons, so both follow the status the
        // server returned.
        showOrder()
    }

    /**
     * A tap on a line does nothing; only the give action navigates.
     */
    override fun onItemClick(item: StoreOrderLine) {
    }

    override fun onGive(item: StoreOrderLine) {
        // Reads the line's product from the local product table by store, product id and manager
        // flag, and passes it to the give screen with the line.
        val product = ProductTableAdapter.getInstance(IApplication.mInstance).getById(mData.id, item.productId, mData.isManager)
        (activity as BaseActivity).addFragment(GiveProductFragment.newInstance(mData, item, product), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
    }
}
