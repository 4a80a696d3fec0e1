/*
 * Builds a group's home screen from two lists: one button per section from
 * GroupDetailPagerFragment.getSections, and a team list from TeamTableAdapter. A section button
 * opens the pager at that section's id, and a team row opens TeamDetailFragment. Both go through
 * open, which adds the fragment to frame_main with slide animations. mGroup must be set by
 * newInstance first.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.CRMDigitalGroupTeamAdapter
import com.sollatra.FFTriathlon.controls.db.crm.digital.TeamTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * A digital group's home: its sections (each opens the group pager at that page) and its team; a
 * member opens their detail.
 */
class GroupDetailFragment : BaseFragment() {

    private lateinit var mGroup: DigitalGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_group_detail, container, false)
    }

    /**
     * Sets the nav title to the group name and hides the CRM action button on this screen.
     */
    override fun initComponents() {
        (activity as CRMMainActivity).setNavTitle(mGroup.name)
        (activity as CRMMainActivity).hideCRMAction()

        val layoutSections = view!!.findViewById<LinearLayout>(R.id.layout_sections)
        // Clearing first stops the buttons from doubling if initComponents runs again on the same
        // view.
        layoutSections.removeAllViews()
        // Uses the same list as the pager, so each button's id names a page the pager has.
        for (section in GroupDetailPagerFragment.getSections()) {
            // Inflated with attachToRoot false so the Button itself is returned, then added with
            // addView.
            val button = LayoutInflater.from(activity).inflate(R.layout.item_crm_digital_section, layoutSections, false) as Button
            button.text = section.title
            // Each click builds a new pager fragment for that section.
            button.setOnClickListener { open(GroupDetailPagerFragment.newInstance(mGroup, section.id)) }
            layoutSections.addView(button)
        }

        view!!.findViewById<TextView>(R.id.tv_title).text =
                TranslationsDataHelper.getInstance(activity!!).getTranslation("my_team", "Team").value
        val list = view!!.findViewById<RecyclerView>(R.id.rv_team)
        list.layoutManager = LinearLayoutManager(activity)
        // The rows are the team members stored for this group id.
        list.adapter = CRMDigitalGroupTeamAdapter(TeamTableAdapter.getInstance(activity!!).getByGroupId(mGroup.id),
                object : CRMDigitalGroupTeamAdapter.IOnItemClicklistener {
                    override fun onItemClick(item: OvourageTeam) {
                        open(TeamDetailFragment.newInstance(mGroup, item))
                    }
                })
    }

    override fun addListener() {
    }

    /**
     * Adds the fragment over frame_main. It slides right-to-left on entering and left-to-right on
     * going back.
     */
    private fun open(fragment: BaseFragment) {
        (activity as CRMMainActivity).addFragment(fragment, R.id.frame_main,
                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
    }

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup): GroupDetailFragment {
            val fragment = GroupDetailFragment()
            fragment.mGroup = group
            return fragment
        }
    }
}
