/*
 * Shows a store's orders under two tabs: a "BV" order list, and an "EB" pane that holds an order
 * list plus a collapsible request list. newInstance must supply the Store first, because
 * initComponents builds every adapter from it and then calls getData. The Store's isManager and
 * accessProfile values decide which request adapter, headers and creator filter appear. For
 * non-managers, getData builds a creator filter from the order table and preselects the saved
 * user's creator. reloadList then refills every adapter from the database using that filter, and
 * taps on an order or request push a detail fragment onto frame_main.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.OrderAdapter
import com.sollatra.FFTriathlon.adapters.crm.store.OrderRequestAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.OrderDetailPagerFragment
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.RequestDetailFragment
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Creator
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import kotlinx.android.synthetic.main.fragment_crm_store_my_orders.*

class MyOrdersFragment : BaseFragment(), OrderAdapter.IOnItemClickListener {

    // Set only through newInstance; every query and adapter keys on its id, deviseSigle, isManager
    // and accessProfile, so reading it before newInstance throws an uninitialized lateinit error.
    private lateinit var mData: Store
    private lateinit var mBSAdapter: OrderAdapter
    private lateinit var mEBAdapter: OrderAdapter
    // Order rows shown in the request list for non-managers, filled by getRequestOrders; managers
    // get mRequestAdapter in that list instead.
    private lateinit var mEBRequestAdapter: OrderAdapter
    private lateinit var mRequestAdapter: OrderRequestAdapter
    // Tab currently marked selected; addListener reuses it so the same tab is restored when
    // listeners are attached again.
    private var mSelectedTab: View? = null
    // Creator filter passed to every query in reloadList; null means all creators.
    private var currentCreator: Creator? = null
    // Dialog labels in insertion order: position 0 is the all-creators label, followed by each
    // distinct creator name, so elementAt maps a dialog position back to its label.
    private lateinit var mCreators: MutableSet<String>
    private lateinit var mCreatorsList: MutableSet<Creator>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_crm_store_my_orders, container, false)
        return view
    }

    override fun initComponents() {
        tabBS.text = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("commande_bs", "commande_bs").value
        tabEB.text = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("commande_eb", "commande_eb").value
        tvRequestHeader.text = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_request", "crm_request").value
        tvEBOrdersHeader.text = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_order", "crm_order").value

        // All three order adapters share the store's currency code and send clicks to this
        // fragment's onItemClick and onViewMessage.
        mBSAdapter = OrderAdapter(arrayListOf(), mData.deviseSigle, this)
        mEBAdapter = OrderAdapter(arrayListOf(), mData.deviseSigle, this)
        mEBRequestAdapter = OrderAdapter(arrayListOf(), mData.deviseSigle, this)
        mRequestAdapter = OrderRequestAdapter(arrayListOf(), object : OrderRequestAdapter.IOnItemClickListener {
            override fun onItemClick(item: OrderRequest) {
                (activity as CRMMainActivity).addFragment(RequestDetailFragment.newInstance(mData, item), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
            }
        })

        listBV.layoutManager = LinearLayoutManager(activity)
        listBV.adapter = mBSAdapter
        listEB.layoutManager = LinearLayoutManager(activity)
        listEB.adapter = mEBAdapter
        listRequest.layoutManager = LinearLayoutManager(activity)
        // The creator filter row appears only for the "RES" and "ADM" profiles.
        when (mData.accessProfile) {
            "RES" -> mLlCreators.visibility = View.VISIBLE
            "ADM" -> mLlCreators.visibility = View.VISIBLE
            else -> mLlCreators.visibility = View.GONE
        }

        // Managers get OrderRequest rows from mRequestAdapter; other users get order rows from
        // mEBRequestAdapter, and only "RES" users see the request list and both headers.
        if (mData.isManager) {
            listRequest.visibility = View.VISIBLE
            layoutRequestHeader.visibility = View.VISIBLE
            layoutEBOrdersHeader.visibility = View.VISIBLE
            listRequest.adapter = mRequestAdapter
        } else {
            if (mData.accessProfile == "RES") {
                listRequest.visibility = View.VISIBLE
                layoutRequestHeader.visibility = View.VISIBLE
                layoutEBOrdersHeader.visibility = View.VISIBLE
            } else {
                listRequest.visibility = View.GONE
                layoutRequestHeader.visibility = View.GONE
                layoutEBOrdersHeader.visibility = View.GONE
            }

            listRequest.adapter = mEBRequestAdapter
        }
        // Sets each arrow to match its list's starting visibility before the header clicks begin
        // toggling it.
        rotateWithList(icDropdownRequest, listRequest)
        layoutRequestHeader.setOnClickListener {
            displayList(listRequest, icDropdownRequest)
        }
        rotateWithList(icEBOrders, listEB)
        layoutEBOrdersHeader.setOnClickListener {
            displayList(listEB, icEBOrders)
        }

        getData()
    }

    private fun rotateWithList(arrow: ImageView, list: View) {
        // The arrow is turned to -180 degrees when the list is visible and back to 0 when hidden,
        // animating over 200 ms from its current angle.
        arrow.animate().rotationX(if (list.visibility == View.VISIBLE) -180f else 0f).setDuration(200).start()
    }

    fun displayList(list: View, arrow: ImageView) {
        // The toggle must come before rotateWithList, which reads the new visibility to choose the
        // angle.
        if (list.visibility == View.VISIBLE) list.visibility = View.GONE else list.visibility = View.VISIBLE
        rotateWithList(arrow, list)
    }

    override fun onResume() {
        super.onResume()

        // A companion flag on ManagerStoreDetailPagerFragment asks for a refresh; clearing it
        // first means each time it is raised causes a single reload.
        if (ManagerStoreDetailPagerFragment.validatedFromDetailFragment) {
            ManagerStoreDetailPagerFragment.validatedFromDetailFragment = false
            getData()
        }
    }

    fun getData() {
        // Clearing the filter here means managers always query with a null creator, while
        // non-managers get it chosen again below.
        currentCreator = null
        if (!mData.isManager) {
            mCreatorsList = OrderTableAdapter.getInstance(IApplication.mInstance).getCreators()

            val selected = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId.toLong()
            mCreators = linkedSetOf()
            val alllCreatoname = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_all_creator", "crm_all_creator").value
            mCreators.add(alllCreatoname)
            // Example: saved id 7 and creators (3,"A"),(7,"B") give labels [all, "A", "B"] and
            // currentCreator "B"; with no matching id the filter stays null and the all label is
            // shown.
            mCreatorsList.forEach {
                if (it.creatorId == selected) {
                    currentCreator = it
                }
                mCreators.add(it.creatorName)
            }

            if (currentCreator != null) {
                tvCreator.text = currentCreator!!.creatorName
            } else {
                tvCreator.text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_all_creator", "crm_all_creator").value
            }
        }

        reloadList()
    }

    fun reloadList() {
        // BV orders always come from getByStoreIdAndType, while EB orders for managers come from
        // getOpenedOrders instead.
        mBSAdapter.data = OrderTableAdapter.getInstance(IApplication.mInstance).getByStoreIdAndType(mData.id, "BV", mData.isManager, currentCreator)
        mBSAdapter.notifyDataSetChanged()

        if (mData.isManager) {
            mEBAdapter.data = OrderTableAdapter.getInstance(IApplication.mInstance).getOpenedOrders(mData.id, "EB", mData.isManager, currentCreator)
        } else {
            mEBAdapter.data = OrderTableAdapter.getInstance(IApplication.mInstance).getByStoreIdAndType(mData.id, "EB", mData.isManager, currentCreator)
        }
        mEBAdapter.notifyDataSetChanged()

        // Both request adapters are refilled, even though initComponents attached only one of
        // them.
        mEBRequestAdapter.data = OrderTableAdapter.getInstance(IApplication.mInstance).getRequestOrders(mData.id, "EB", mData.isManager, currentCreator)
        mEBRequestAdapter.notifyDataSetChanged()

        mRequestAdapter.setData(OrderRequestTableAdapter.getInstance(IApplication.mInstance).getByStoreId(mData.id, mData.isManager, currentCreator))
        mRequestAdapter.notifyDataSetChanged()
    }

    override fun addListener() {
        mLlCreators.setOnClickListener {
            val builder = AlertDialog.Builder(activity!!)
            val a: Array<String> = mCreators.toTypedArray()
            // Position 0 clears the filter; any other position is resolved back to the first
            // Creator whose name equals the chosen label.
            builder.setItems(a) { dialog, which ->
                tvCreator.text = mCreators.elementAt(which)
                // the first entry stands for all creators
                if (which != 0) {
                    currentCreator = mCreatorsList.find { mCreators.elementAt(which) == it.creatorName }
                } else {
                    currentCreator = null
                }
                reloadList()

            }.show()
        }
        // Each tab deselects the previous tab, marks itself selected and switches between listBV
        // and layoutEB.
        tabBS.setOnClickListener {
            if (mSelectedTab != null) mSelectedTab!!.isSelected = false
            mSelectedTab = it
            mSelectedTab!!.isSelected = true
            listBV.visibility = View.VISIBLE
            layoutEB.visibility = View.GONE
        }
        tabEB.setOnClickListener {
            if (mSelectedTab != null) mSelectedTab!!.isSelected = false
            mSelectedTab = it
            mSelectedTab!!.isSelected = true
            listBV.visibility = View.GONE
            layoutEB.visibility = View.VISIBLE
        }
        // Restores the earlier tab (any id other than tabBS means EB) or defaults to BS;
        // performClick runs that tab's listener, so selection and visibility are applied at once.
        mSelectedTab = if (mSelectedTab != null) {
            if (mSelectedTab!!.id != tabBS.id) tabEB else tabBS
        } else {
            tabBS
        }
        mSelectedTab!!.performClick()
    }

    // Opens the order pager at page 0; onViewMessage below opens the same pager at page 2.
    override fun onItemClick(item: StoreOrder) {
        (activity as CRMMainActivity).addFragment(OrderDetailPagerFragment.newInstance(mData, item, 0), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
    }

    override fun onViewMessage(item: StoreOrder) {
        (activity as CRMMainActivity).addFragment(OrderDetailPagerFragment.newInstance(mData, item, 2), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
    }

    companion object {
        @JvmStatic
        fun newInstance(data: Store) = MyOrdersFragment().apply {
            mData = data
        }
    }
}
