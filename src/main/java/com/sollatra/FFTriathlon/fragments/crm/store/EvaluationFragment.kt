/*
 * Shows a store's evaluation orders, read once from the local order table for the signed-in CRM
 * user, and opens an order detail pager when a row is tapped. The store must be set through
 * newInstance before initComponents reads it. initComponents also needs the inflated view from
 * onCreateView.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.EvalAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.OrderDetailPagerFragment
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper

class EvaluationFragment : BaseFragment() {

    private lateinit var mData: Store
    private lateinit var mAdapter: EvalAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_list3, container, false)

        return view
    }

    override fun initComponents() {

        val db = OrderTableAdapter.getInstance(IApplication.mInstance as Context)

        // Get User Id
        val userId = SharedPreferenceHelper.getInstance(activity).getCRMUserId()

        // The stored CRM user id is turned into a Long and passed with the store id and manager
        // flag. The rows are fetched only here and are never reloaded afterwards.
        val eval = db.getEval(userId.toLong(), mData.id, mData.isManager)

        var cs = mData.deviseSigle

        mAdapter = EvalAdapter(eval, cs, object: EvalAdapter.IOnItemClickListener {
            // Pushes the order detail pager into R.id.frame_main with the store, the tapped order
            // and 3. The cast throws if the host activity is not a CRMMainActivity.
            override fun onItemClick(item: StoreOrder) {

                (activity as CRMMainActivity).addFragment(
                    OrderDetailPagerFragment.newInstance(mData, item, 3),
                    R.id.frame_main,
                    R.anim.trans_right_to_left_in,
                    R.anim.trans_right_to_left_out,
                    R.anim.trans_left_to_right_in,
                    R.anim.trans_left_to_right_out
                )

            }
        })
        // view!! throws if this runs before onCreateView has returned a view.
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.list).adapter = mAdapter

    }

    override fun addListener() {

    }

    companion object {

        @JvmStatic
        fun newInstance(data: Store): EvaluationFragment {
            val fragment = EvaluationFragment()
            // mData is lateinit. An instance made any other way than through here throws
            // UninitializedPropertyAccessException on its first read of mData.
            fragment.mData = data
            return fragment
        }

    }

}
