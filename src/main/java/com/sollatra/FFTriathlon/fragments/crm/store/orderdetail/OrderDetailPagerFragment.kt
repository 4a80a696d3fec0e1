/*
 * Shows one order as a pager of four child pages with a section title above, opened at a given
 * page. The adapter is built once and kept, so its four child fragments and translated titles are
 * also made once. initComponents reattaches the adapter each time the view is made and reopens the
 * page held in mPage, which the page listener keeps current. While this screen is resumed, the
 * activity's page indicator shows the page count and the current page; it is hidden on pause.
 */
package com.sollatra.FFTriathlon.fragments.crm.store.orderdetail

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * One order in four pages: 0 its lines, 1 its history, 2 its messages, 3 its evaluation. The
 * lists open it at the page they stand for.
 */
class OrderDetailPagerFragment : BaseFragment() {

    private lateinit var mData: Store
    private lateinit var mOrder: StoreOrder
    /**
     * Set by newInstance, then overwritten on each page change. A rebuilt view therefore reopens
     * the last page seen rather than the one first asked for.
     */
    private var mPage = 0
    // Kept, so coming back from a screen stacked over this one finds the same pages.
    private var mAdapter: PagerAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(data: Store, order: StoreOrder, page: Int) = OrderDetailPagerFragment().apply {
            mData = data
            mOrder = order
            mPage = page
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_order_detail_pager, container, false)
    }

    override fun initComponents() {
        (activity as BaseActivity).setNavTitle(translate("crm_order_number", "Order n\u00b0") + " " + mOrder.id)
        if (mAdapter == null) {
            mAdapter = PagerAdapter(childFragmentManager)
        }
        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        pager.adapter = mAdapter
        // smoothScroll false jumps straight to the page. The listener is only added below, so it
        // is not told of this jump, and the title is set directly on the next line.
        pager.setCurrentItem(mPage, false)
        // mPage must be 0 to 3, since titles has four entries and any other index throws.
        requireView().findViewById<TextView>(R.id.tvSectionTitle).text = mAdapter!!.titles[mPage]
        // The pager comes from the freshly inflated view, so each rebuild adds this listener to a
        // new pager that carries only it.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Records the page first, so onResume and a later rebuild use it. The indicator,
                // keyboard and title then follow the selection.
                mPage = position
                (activity as CRMMainActivity).showIndicatorAtPosition(position)
                (activity as BaseActivity).hideKeyboard()
                requireView().findViewById<TextView>(R.id.tvSectionTitle).text = mAdapter!!.titles[position]
            }
        })
    }

    override fun addListener() {
    }

    override fun onResume() {
        // Relies on initComponents having set mAdapter before the fragment resumes. The count
        // passed is 4.
        super.onResume()
        (activity as CRMMainActivity).showIndicatorView(mAdapter!!.count, mPage)
    }

    /**
     * Hidden on pause, so the screen pushed over this one, or the one returned to, starts without
     * the indicator.
     */
    override fun onPause() {
        super.onPause()
        (activity as CRMMainActivity).hideIndicatorView()
    }

    /**
     * Looks up a translation by key, falling back to the given default text.
     */
    private fun translate(key: String, default: String): String =
        TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation(key, default).value

    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        // The page order is the one the callers' page numbers mean.
        val fragments = arrayListOf(
            OrderLinesFragment.newInstance(mData, mOrder),
            HistoryFragment.newInstance(mData, mOrder),
            MessageFragment.newInstance(mData, mOrder),
            EvalFragment.newInstance(mData, mOrder)
        )
        /**
         * Built in the same order as fragments, so titles[i] names page i.
         */
        val titles = arrayListOf(
            translate("crm_order_detail", "Detail"),
            translate("crm_store_his", "History"),
            translate("crm_store_mes", "Messages"),
            translate("crm_store_eva", "Evaluation")
        )

        /**
         * Returns the kept instance for a position. FragmentPagerAdapter calls getItem only when
         * it has no fragment for that position yet.
         */
        override fun getItem(position: Int): BaseFragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }
}
