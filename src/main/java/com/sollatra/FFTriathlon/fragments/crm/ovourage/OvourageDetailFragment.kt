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
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.formation.MenuAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentListTableAdapter
import com.sollatra.FFTriathlon.dialogs.crm.OvourageDocDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.Doc
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.Utils

/**
 * One ouvrage, as tabs over a pager: its checklists (ChecklistHomeFragment) and, for a maintenance
 * ouvrage, its maintenance forms (MyMaintenanceFragment). The page shown is loaded (loadData)
 * each time it is selected. Its documents, synced with it, open from the document button; an
 * ouvrage that takes documents offers their request and creation on the action button.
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

        val docs = DocumentListTableAdapter.getInstance(IApplication.mInstance)[mOvourage.id]
        val btnDoc = requireView().findViewById<View>(R.id.btnDoc)
        btnDoc.visibility = if (docs.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvBtnDoc).text = docs.size.toString()
        btnDoc.setOnClickListener {
            OvourageDocDialog(activity!!, docs, object : OvourageDocDialog.Delegate {
                override fun onDocSelected(doc: Doc) {
                    Utils.openDoc(activity!!, doc)
                }
            }).show()
        }
        if (mOvourage.isDoc) {
            (activity as CRMMainActivity).showCRMActionOvourageDoc(mOvourage)
        }
    }

    override fun addListener() {
    }

    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): BaseFragment = mPages[position]

        override fun getCount(): Int = mPages.size
    }
}
