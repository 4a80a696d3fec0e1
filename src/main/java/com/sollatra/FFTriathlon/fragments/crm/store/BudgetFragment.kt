/*
 * Shows one store's budget as a list of its budget orders, a gradient bar of spending against the
 * budget, and a total/budget label. newInstance sets the store. initComponents then loads the
 * orders, builds the adapter and reads the adapter's total for the bar and the label. Tapping an
 * order opens its detail pager in the main frame.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.BudgetAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.OrderDetailPagerFragment
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.StringUtils
import com.sollatra.FFTriathlon.views.GradientProgressBar
import kotlin.jvm.JvmStatic

class BudgetFragment : BaseFragment() {
    /**
     * Set only by newInstance; reading it on an instance built any other way throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mData : Store
    private var mAdapter : BudgetAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(data: Store): BudgetFragment {
            val instance = BudgetFragment()
            instance.mData = data
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_budget, container, false)
    }

    override fun initComponents() {
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        val listener = object : BudgetAdapter.IOnItemClickListener {
            // Pushes the detail pager for the tapped order, together with the store, into
            // frame_main through the activity's addFragment.
            override fun onItemClick(item: StoreOrder) {
                (activity as CRMMainActivity).addFragment(OrderDetailPagerFragment.newInstance(mData, item, 0),
                    R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
            }
        }
        // Orders are filtered by store id, the CRM user id kept in shared preferences and the
        // store's isManager flag; deviseSigle is handed to the adapter with them.
        mAdapter = BudgetAdapter(OrderTableAdapter.getInstance(IApplication.mInstance).getBudget(mData.id,
            SharedPreferenceHelper.getInstance(activity).crmUserId, mData.isManager), mData.deviseSigle, listener)
        view!!.findViewById<RecyclerView>(R.id.list).adapter = mAdapter

        view!!.findViewById<GradientProgressBar>(R.id.prgBudget).setProgressColor(Color.argb(255, 39, 209, 91), Color.argb(255, 37, 201, 87), Color.argb(255, 30, 161, 70))
        // Caps the bar at full: with a total of 1200 and a budget of 1000 the bar gets 1000 of
        // 1000, while a total of 400 gives 400 of 1000.
        if (mAdapter!!.total > mData.budgetAmount) {
            view!!.findViewById<GradientProgressBar>(R.id.prgBudget).setProgress(mData.budgetAmount, mData.budgetAmount)
        } else {
            view!!.findViewById<GradientProgressBar>(R.id.prgBudget).setProgress(mAdapter!!.total.toFloat(), mData.budgetAmount)
        }
        // The label reads total/budget; both are formatted by StringUtils.toString with all spaces
        // removed, and the float budgetAmount is widened to Double first.
        view!!.findViewById<TextView>(R.id.tvBudget).text = StringUtils.toString(mAdapter!!.total).replace(" ","") + "/" + StringUtils.toString(mData.budgetAmount.toDouble()).replace(" ","")
    }

    override fun addListener() {

    }

}
