/*
 * Shows a group's sections in a ViewPager and keeps the CRM action button and the page indicator
 * in step with the current page. getSections decides which sections exist and in what order.
 * PagerAdapter builds one child fragment per section in that same order, so one position indexes
 * both lists. mSectionId records the shown section: initComponents turns it into a start position,
 * and showSection updates it on each page change.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.objects.crm.EventCategory
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * A digital group's sections as pages: messages, graphs, and, when the CRM has them, events, time
 * sheets and intel. Each page sets the action button that adds to it.
 */
class GroupDetailPagerFragment : BaseFragment() {

    /** A page: its key (a view id) and its title. */
    class Section(val id: Int, val title: String)

    private lateinit var mGroup: DigitalGroup
    /** The section shown when the pager is (re)built. */
    private var mSectionId = 0
    /**
     * Kept across view rebuilds, so coming back to this fragment reuses the same child fragments.
     */
    private var mAdapter: PagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_group_pager, container, false)
    }

    override fun initComponents() {
        (activity as CRMMainActivity).setNavTitle(mGroup.name)
        if (mAdapter == null) {
            mAdapter = PagerAdapter(childFragmentManager)
        }
        val pager = view!!.findViewById<ViewPager>(R.id.pager)
        pager.adapter = mAdapter
        // indexOfFirst gives -1 when mSectionId is not among the sections, for example when events
        // are asked for but disabled in settings. max turns that into the first page.
        val position = Math.max(0, mAdapter!!.sections.indexOfFirst { it.id == mSectionId })
        pager.currentItem = position
        (activity as CRMMainActivity).showIndicatorView(mAdapter!!.count, position)
        showSection(position)
        // The first page loads once the pager has laid it out.
        pager.post {
            // The posted block may run after the fragment has left its activity; in that case
            // nothing is loaded.
            if (activity != null) {
                mAdapter!!.getItem(pager.currentItem).loadData()
            }
        }
    }

    override fun addListener() {
        // Each selected page updates the indicator, hides the keyboard, switches the action button
        // and reloads its data, so revisiting a page loads it again.
        view!!.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (activity as CRMMainActivity).showIndicatorAtPosition(position)
                (activity as CRMMainActivity).hideKeyboard()
                showSection(position)
                mAdapter!!.getItem(position).loadData()
            }
        })
    }

    /**
     * Hides the indicator as the pager goes to the background; initComponents shows it again.
     */
    override fun onPause() {
        (activity as CRMMainActivity).hideIndicatorView()
        super.onPause()
    }

    /**
     * An event category was chosen to add an event: back from the event form, the events page
     * shows.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onSelectedEventCategory(category: EventCategory) {
        // Only records events as the section to show; the pager moves there the next time
        // initComponents runs.
        mSectionId = R.id.menu_group_events
    }

    private fun showSection(position: Int) {
        // position must be a valid index into sections, since the adapter's pages share that
        // order.
        val section = mAdapter!!.sections[position]
        mSectionId = section.id
        view!!.findViewById<TextView>(R.id.tv_title).text = section.title
        val activity = activity as CRMMainActivity
        // Graphs has no add action, so it falls through to hideCRMAction.
        when (section.id) {
            R.id.menu_group_messages -> activity.showCRMActionDigitalGroupMessage(mGroup)
            R.id.menu_group_events -> activity.showCRMActionDigitalGroupEvent(mGroup)
            // 0: the time sheet form takes today.
            R.id.menu_group_timesheets -> activity.showCRMActionTimeSheet(mGroup, 0)
            R.id.menu_group_intel -> activity.showCRMActionDigitalGroupIntel(mGroup)
            else -> activity.hideCRMAction()
        }
    }

    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val sections = getSections()
        /**
         * Built once, in section order. else covers intel, the only other id that getSections can
         * give.
         */
        private val fragments: List<BaseFragment> = sections.map {
            when (it.id) {
                R.id.menu_group_messages -> MessageFragment.newInstance(mGroup)
                R.id.menu_group_graphs -> GraphsFragment.newInstance(mGroup, null)
                R.id.menu_group_events -> EventsFragment.newInstance(mGroup)
                R.id.menu_group_timesheets -> TimeSheetsFragment.newInstance(mGroup)
                else -> ITLFragment.newInstance(mGroup)
            }
        }

        override fun getCount(): Int = fragments.size

        /**
         * Returns the prebuilt instance, so loadData and the pager work on the same fragments.
         */
        override fun getItem(position: Int): BaseFragment = fragments[position]
    }

    companion object {
        /** sectionId: the section to show first (one of getSections' ids). */
        @JvmStatic
        fun newInstance(group: DigitalGroup, sectionId: Int): GroupDetailPagerFragment {
            val fragment = GroupDetailPagerFragment()
            fragment.mGroup = group
            fragment.mSectionId = sectionId
            return fragment
        }

        /** The sections in page order, as the CRM's settings allow them. */
        @JvmStatic
        fun getSections(): ArrayList<Section> {
            // Uses the application instance, so this works without an attached activity.
            val context = IApplication.mInstance
            val configs = CRMConfigsHelper.getInstance(context)
            val translations = TranslationsDataHelper.getInstance(context)
            val sections = ArrayList<Section>()
            sections.add(Section(R.id.menu_group_messages, translations.getTranslation("profile_tab_pms", "Message").value))
            sections.add(Section(R.id.menu_group_graphs, translations.getTranslation("profile_tab_pst", "Stat").value))
            if (configs.isCRMEvent) {
                sections.add(Section(R.id.menu_group_events, translations.getTranslation("profile_tab_eve", "Calendar").value))
            }
            if (configs.isCRMTimeSheet) {
                sections.add(Section(R.id.menu_group_timesheets, translations.getTranslation("crm_timesheet", "Time sheets").value))
            }
            if (configs.isCRMProfileIntel) {
                sections.add(Section(R.id.menu_group_intel, translations.getTranslation("crm_intel", "Intel").value))
            }
            return sections
        }
    }
}
