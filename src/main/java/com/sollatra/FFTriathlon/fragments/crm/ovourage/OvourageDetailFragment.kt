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
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageDynamicSectionTableAdapter
import com.sollatra.FFTriathlon.dialogs.crm.OvourageDocDialog
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.Doc
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.Utils

/**
 * One ouvrage, as tabs over a pager: its checklists (ChecklistHomeFragment), then a tab per kind
 * it takes: maintenance (MyMaintenanceFragment), zones, documents and their scan, intervention,
 * levee, security and constat forms, each dynamic section holding forms of it, and booking. The
 * other kinds' pages list what is stored for them (OvourageKindFragment). The tab shown sets the
 * action button to its kind's actions and its page is loaded (loadData) each time it is selected.
 * Its documents, synced with it, open from the document button.
 */
class OvourageDetailFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private val mTabs = ArrayList<Tab>()
    private var mPosition = 0
    private var mMenuAdapter: MenuAdapter? = null

    /** A tab: its menu entry, its page, and what it sets on the action button while shown. */
    private class Tab(val item: MenuItem, val page: BaseFragment, val action: (CRMMainActivity) -> Unit)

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
        // The tabs and their pages are made once: the pager finds the pages again when this view
        // is rebuilt, on the tab last shown.
        if (mTabs.isEmpty()) addTabs()

        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        val listMenu = requireView().findViewById<RecyclerView>(R.id.listMenu)
        listMenu.layoutManager = GridLayoutManager(activity, maxOf(1, mTabs.size))
        mMenuAdapter = MenuAdapter(mTabs.map { it.item }, object : MenuAdapter.OnItemClickListener {
            override fun onItemClick(item: MenuItem, position: Int) {
                pager.currentItem = position
            }
        })
        mMenuAdapter!!.setSelectedPosition(mPosition)
        listMenu.adapter = mMenuAdapter

        pager.adapter = PagerAdapter(childFragmentManager)
        pager.currentItem = mPosition
        mTabs[mPosition].action(activity as CRMMainActivity)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mPosition = position
                mMenuAdapter!!.setSelectedPosition(position)
                mTabs[position].action(activity as CRMMainActivity)
                mTabs[position].page.loadData()
            }
        })
        // The first page gets no onPageSelected; it is loaded once the pager has added it.
        pager.post {
            if (view != null) mTabs[pager.currentItem].page.loadData()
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
    }

    private fun addTabs() {
        val ovourage = mOvourage
        addTab(R.id.menu_ovourage_checklist, R.drawable.ic_ovourage_checklist, ChecklistHomeFragment.newInstance(ovourage)) { it.hideCRMAction() }
        if (ovourage.isMaintenance) {
            addTab(R.id.menu_ovourage_maintenance, R.drawable.ic_ovourage_maintenance, MyMaintenanceFragment.newInstance(ovourage)) { it.showCRMActionOvourageForm(ovourage, "MA") }
        }
        if (ovourage.isZone) {
            addTab(R.id.menu_ovourage_zone, R.drawable.crm_menu_ovourage, OvourageKindFragment.newInstance(ovourage, "ZO", 0)) { it.showCRMActionOvourageZone(ovourage) }
        }
        if (ovourage.isDoc) {
            addTab(R.id.menu_ovourage_doc, R.drawable.ic_doc, OvourageKindFragment.newInstance(ovourage, "DO", 0)) { it.showCRMActionOvourageDoc(ovourage) }
            addTab(R.id.menu_ovourage_scandoc, R.drawable.crm_ovourage_ic_add_scandoc, OvourageKindFragment.newInstance(ovourage, null, 0)) { it.showCRMActionOvourageScanDoc(ovourage) }
        }
        if (ovourage.isIntervention) {
            addTab(R.id.menu_ovourage_intervention, R.drawable.crm_ovourage_ic_add_intervention, OvourageKindFragment.newInstance(ovourage, "IN", 0)) { it.showCRMActionOvourageForm(ovourage, "IN") }
        }
        if (ovourage.isLevee) {
            addTab(R.id.menu_ovourage_levee, R.drawable.crm_ovourage_ic_add_levee, OvourageKindFragment.newInstance(ovourage, "LE", 0)) { it.showCRMActionOvourageForm(ovourage, "LE") }
        }
        if (ovourage.isSecurity) {
            addTab(R.id.menu_ovourage_security, R.drawable.crm_ovourage_ic_add_security, OvourageKindFragment.newInstance(ovourage, "SE", 0)) { it.showCRMActionOvourageSecurity(ovourage) }
        }
        if (ovourage.isConstatTravaux) {
            addTab(R.id.menu_ovourage_constat, R.drawable.crm_ovourage_ic_add_constat_travaux, OvourageKindFragment.newInstance(ovourage, "CO", 0)) { it.showCRMActionOvourageForm(ovourage, "CO") }
        }
        // A dynamic section is a tab (with its logo) of the ouvrages that have forms in it; a null
        // type keeps each chosen form's own type.
        for (section in OvourageDynamicSectionTableAdapter.getInstance(IApplication.mInstance).getAll()) {
            val sectionId = section.id.toLong()
            if (FormTableAdapter.getInstance(IApplication.mInstance).getBySectionId(ovourage.id, sectionId).isNotEmpty()) {
                mTabs.add(Tab(section, OvourageKindFragment.newInstance(ovourage, null, sectionId)) { it.showCRMActionOvourageForm(ovourage, null, sectionId) })
            }
        }
        addTab(R.id.menu_ovourage_booking, R.drawable.crm_menu_calendar, OvourageKindFragment.newInstance(ovourage, null, 0)) { it.showCRMActionAddBooking(ovourage) }
    }

    private fun addTab(id: Int, icon: Int, page: BaseFragment, action: (CRMMainActivity) -> Unit) {
        mTabs.add(Tab(MenuItem(id, icon, null), page, action))
    }

    override fun addListener() {
    }

    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): BaseFragment = mTabs[position].page

        override fun getCount(): Int = mTabs.size
    }
}
