/*
 * Builds the profile screen from three CRM config flags. Each flag that is on adds a menu item and
 * a page at the same index. A grid menu with one column per item sits above a pager, and tapping
 * an item moves the pager there. Selecting a page updates the menu highlight and the nav title,
 * and asks that page to load its data. The pager adapter and the page listener both index the same
 * page list, so both rely on it keeping the order it was built in.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.crm.formation.MenuAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * The user's profile, as tabs over a pager, each tab shown when the CRM turns it on: forms
 * (FormsFragment), stats (GraphsFragment) and messages (MessageFragment) of all the user's
 * groups. The nav title is the selected tab's.
 */
class ProfileFragment : BaseFragment() {
    private val mPages = ArrayList<BaseFragment>()
    /**
     * Menu entries, index for index with mPages; the grid, the title lookup and the click position
     * all read from it.
     */
    private val mItems = ArrayList<MenuItem>()
    private var mMenuAdapter: MenuAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_profile, container, false)
    }

    override fun initComponents() {
        val configs = CRMConfigsHelper.getInstance(IApplication.mInstance)
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        // Tabs and pages are made once, in the same order, so a tab position is a page index;
        // the pager finds the same pages again when this view is rebuilt.
        if (mPages.isEmpty()) {
            // Each flag adds its item and its page together, so the two lists always have the same
            // length.
            if (configs.isCRMProfileForm) {
                mItems.add(MenuItem(R.id.menu_profile_form, R.drawable.ic_pfo, translations.getTranslation("profile_tab_pfo", "Forms").value))
                mPages.add(FormsFragment.newInstance(null))
            }
            if (configs.isCRMProfileStat) {
                mItems.add(MenuItem(R.id.menu_profile_stat, R.drawable.ic_pst, translations.getTranslation("profile_tab_pst", "Stat").value))
                mPages.add(GraphsFragment.newInstance(null))
            }
            if (configs.isCRMProfileMessage) {
                mItems.add(MenuItem(R.id.menu_profile_message, R.drawable.ic_pms, translations.getTranslation("profile_tab_pms", "Message").value))
                mPages.add(MessageFragment())
            }
        }
        (activity as BaseActivity).setNavTitle(
                if (mItems.isEmpty()) translations.getTranslation("crm_my_profile", "My Profile").value else mItems[0].title)

        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        val listMenu = requireView().findViewById<RecyclerView>(R.id.listMenu)
        // One column per tab keeps the menu on one row, so two tabs give a span of 2. The span is
        // clamped to at least 1 because a span of 0 is not valid when every flag is off.
        listMenu.layoutManager = GridLayoutManager(activity, Math.max(1, mItems.size))
        mMenuAdapter = MenuAdapter(mItems, object : MenuAdapter.OnItemClickListener {
            override fun onItemClick(item: MenuItem, position: Int) {
                pager.currentItem = position
            }
        })
        listMenu.adapter = mMenuAdapter

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        pager.adapter = PagerAdapter(childFragmentManager)
        // This listener is only told of later selections, not of the page shown first, so it does
        // not call loadData for the opening page.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The menu adapter was set a few lines above, so the non-null assertion holds by
                // the time any page is selected.
                mMenuAdapter!!.setSelectedPosition(position)
                (activity as BaseActivity).setNavTitle(mItems[position].title)
                // Uses the same list the pager adapter serves, so the page asked to load is the
                // one at the selected position.
                mPages[position].loadData()
            }
        })
    }

    override fun addListener() {
    }

    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Hands out the pre-built instance at that position, the same object the listener above
         * calls loadData on.
         */
        override fun getItem(position: Int): BaseFragment = mPages[position]

        /**
         * With every flag off this is 0 and the pager shows no page, while the nav title falls
         * back to the My Profile text.
         */
        override fun getCount(): Int = mPages.size
    }
}
