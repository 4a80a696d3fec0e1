package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.crm.CRMOvourageCheckListAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.CheckList
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

/**
 * The checklists of a scanned checkpoint, coloured by status, under the level's name. date is
 * when the checkpoint was scanned. The first commit does not describe how a checklist is filled,
 * so the rows only show.
 */
class ChecklistFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private lateinit var mPlage: ChecklistPlage
    private lateinit var mStructure: OvourageStructure
    private lateinit var mSelectedStructure: OvourageStructure
    private var mDate: Long = 0
    private var mCheckLists = ArrayList<CheckList>()

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, plage: ChecklistPlage, structure: OvourageStructure, selectedStructure: OvourageStructure,
                        date: Long, checkLists: ArrayList<CheckList>): ChecklistFragment {
            return ChecklistFragment().apply {
                mOvourage = ovourage
                mPlage = plage
                mStructure = structure
                mSelectedStructure = selectedStructure
                mDate = date
                mCheckLists = checkLists
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_ovourage_checklist, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mSelectedStructure.name
        val list = requireView().findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = CRMOvourageCheckListAdapter(mCheckLists, null)
    }

    override fun addListener() {
    }
}
