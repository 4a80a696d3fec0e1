/*
 * Lists a formation group's members from the local team table in one RecyclerView. initComponents
 * builds the adapter on the rows for the group's id. loadData later swaps that same adapter's data
 * for a fresh read, and it does nothing until initComponents has set mAdapter.
 */
package com.sollatra.FFTriathlon.fragments.crm.formation

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.crm.formation.CRMFormationContactAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.formation.TeamTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.FormationGroup

/**
 * The contacts tab of a formation group: its members, with their call, SMS and mail buttons.
 * loadData reads them again from the table.
 */
class ContactsFragment : BaseFragment() {
    private lateinit var mGroup: FormationGroup
    /**
     * Null before initComponents, so loadData's ?. call skips the refresh until then.
     */
    private var mAdapter: CRMFormationContactAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(group: FormationGroup): ContactsFragment {
            return ContactsFragment().apply { mGroup = group }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list3, container, false)
    }

    override fun initComponents() {
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        // The activity is passed to the adapter, so activity!! throws if the fragment is not
        // attached.
        mAdapter = CRMFormationContactAdapter(activity!!, TeamTableAdapter.getInstance(IApplication.mInstance).getByGroupId(mGroup.id))
        list.adapter = mAdapter
    }

    override fun loadData() {
        // The table is read again on each call, so rows stored since the view was built appear.
        mAdapter?.replaceData(TeamTableAdapter.getInstance(IApplication.mInstance).getByGroupId(mGroup.id))
    }

    override fun addListener() {
    }
}
