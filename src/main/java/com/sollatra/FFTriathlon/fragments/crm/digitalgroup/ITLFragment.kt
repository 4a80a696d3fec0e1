/*
 * Lists a group's intels in a RecyclerView and opens an editor for the one tapped. initComponents
 * sets the layout manager once and then calls loadData. The group pager also calls loadData
 * whenever this page is selected. Each call rereads the table and replaces the adapter.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.digital.ITLAdapter
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.intel.Intel

/**
 * The group's intels, by step (status 0 to 4). A draft opens its editor, a published one its
 * questions.
 */
class ITLFragment : BaseFragment() {

    private lateinit var mGroup: DigitalGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_itl, container, false)
    }

    override fun initComponents() {
        view!!.findViewById<RecyclerView>(R.id.listIntel).layoutManager = LinearLayoutManager(activity)
        loadData()
    }

    override fun loadData() {
        super.loadData()
        // The pager may call loadData before this page's view exists; in that case it does
        // nothing.
        val view = view ?: return
        val intels = ArrayList<Intel>()
        // Runs one query per status in ascending order, so the list is grouped 0, then 1, up to 4.
        // Intels with any other status are not listed.
        for (status in 0..4) {
            intels.addAll(IntelTableAdapter.getInstance(activity!!).getByGroupId(mGroup.id, status))
        }
        // A new adapter on each load, so the list shows the table as it stands at this call.
        view.findViewById<RecyclerView>(R.id.listIntel).adapter = ITLAdapter(intels, object : ITLAdapter.IOnItemClickListener {
            override fun onItemClick(intel: Intel) {
                // Status 0 opens ITLStatus0Fragment; every other listed status, 1 to 4, opens
                // ITLStatus1Fragment.
                val fragment = if (intel.status == 0) ITLStatus0Fragment.newInstance(mGroup, intel)
                else ITLStatus1Fragment.newInstance(mGroup, intel)
                (activity as CRMMainActivity).addFragment(fragment, R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
            }
        })
    }

    override fun addListener() {
    }

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup): ITLFragment {
            val fragment = ITLFragment()
            fragment.mGroup = group
            return fragment
        }
    }
}
