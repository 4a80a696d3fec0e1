/*
 * Shows the history entries of one store order as a list. initComponents loads the entries from
 * OrderHistoryTableAdapter by the order's id and the store's isManager flag, then hands them to an
 * OrderHistoryAdapter. newInstance must set both the store and the order first, since
 * initComponents reads them.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.crm.store.OrderHistoryAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderHistoryTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import kotlin.jvm.JvmStatic

class HistoryFragment : BaseFragment() {

    /**
     * Store the order belongs to; only its isManager flag is read, and it is passed to the history
     * query.
     */
    private lateinit var mData: Store

    private lateinit var mOrder: StoreOrder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list3, container, false)
    }

    override fun initComponents() {
        // reverseLayout is true, so the list fills from the bottom and the adapter's last entry
        // appears at the top.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        // The entries are read once here; the list does not refresh on its own afterwards.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = OrderHistoryAdapter(OrderHistoryTableAdapter.getInstance(IApplication.mInstance).getByOrderId(mOrder.id, mData.isManager), null)
    }

    /**
     * The list has no click handling, so this is left empty.
     */
    override fun addListener() {

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment HistoryFragment.
         */
        @JvmStatic
        fun newInstance(data: Store, order: StoreOrder) =
                HistoryFragment().apply {
                    // Both fields are lateinit, so creating the fragment any other way makes
                    // initComponents throw on first access.
                    mData = data
                    mOrder = order
                }
    }
}
