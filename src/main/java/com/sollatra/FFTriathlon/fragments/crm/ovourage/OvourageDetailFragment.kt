package com.sollatra.FFTriathlon.fragments.crm.ovourage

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
import com.sollatra.FFTriathlon.adapters.crm.formation.MenuAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.Ovourage

/**
 * One ouvrage, as tabs over a pager: its checklists (ChecklistHomeFragment) and, for a maintenance
 * ouvrage, its maintenance forms (MyMaintenanceFragment). The page shown is loaded (loadData)
 * each time it is selected.
 */
class OvourageDetailFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private val mPages = ArrayList<BaseFragment>()
    private var mMenuAdapter: MenuAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage): OvourageDetailFragment {
            return OvourageDetailFragment().apply { mOvourage = ovourage }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_ovourage_detail, container, false)
    }

    override fun initComponents() {
        // Tabs and pages are built in the same order, so a tab position is a page index.
        // The pages are made once: the pager finds them again when this view is rebuilt.
        val items = ArrayList<MenuItem>()
        items.add(MenuItem(R.id.menu_ovourage_checklist, R.drawable.ic_ovourage_checklist, null))
        if (mPages.isEmpty()) mPages.add(ChecklistHomeFragment.newInstance(mOvourage))
        if (mOvourage.isMaintenance) {
            items.add(MenuItem(R.id.menu_ovourage_maintenance, R.drawable.ic_ovourage_maintenance, null))
            if (mPages.size < 2) mPages.add(MyMaintenanceFragment.newInstance(mOvourage))
        }

        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        val listMenu = requireView().findViewById<RecyclerView>(R.id.listMenu)
        listMenu.layoutManager = GridLayoutManager(activity, items.size)
        mMenuAdapter = MenuAdapter(items, object : MenuAdapter.OnItemClickListener {
            override fun onItemClick(item: MenuItem, position: Int) {
                pager.currentItem = position
            }
        })
        listMenu.adapter = mMenuAdapter

        pager.adapter = PagerAdapter(childFragmentManager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mMenuAdapter!!.setSelectedPosition(position)
                mPages[position].loadData()
            }
        })
        // The first page gets no onPageSelected; it is loaded once the pager has added it.
        pager.post {
            if (view != null) mPages[pager.currentItem].loadData()
        }
    }

    override fun addListener() {
    }

    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): BaseFragment = mPages[position]

        override fun getCount(): Int = mPages.size
    }
}
