/*
 * Shows one store's sections as swipeable pages, with a one-row icon menu above that matches the
 * pages index for index. initComponents first builds the menu through initMenu, then sizes the
 * menu grid to its entry count and attaches the kept PagerAdapter. It wires both directions: a
 * menu tap moves the pager, and a page selection highlights and scrolls the menu and sets the
 * section title. Page data loads on demand: once after the first layout for the starting page,
 * then each time scrolling settles after a selection. Budget and evaluation sections appear only
 * when the order tables report a budget or evaluations, and initMenu and PagerAdapter apply the
 * same tests so the two lists stay aligned.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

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
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.StoreSmallMenuAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

class StoreDetailPagerFragment : BaseStoreFragment() {

    private var mAdapter: StoreDetailPagerFragment.PagerAdapter? = null
    /**
     * The inflated view is kept and handed back by onCreateView, so the layout is inflated only
     * once for this fragment instance.
     */
    private var mView: View? = null
    private var mMenuAdapter: StoreSmallMenuAdapter? = null

    /**
     * Starting page index set by newInstance; it picks the first page and menu entry, and the
     * post-layout step uses it for menu scrolling and the title.
     */
    private var position = 0

    companion object {
        @JvmStatic
        fun newInstance(data: Store, position: Int): StoreDetailPagerFragment {
            val fragment = StoreDetailPagerFragment()
            fragment.mData = data
            fragment.position = position
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_store_detail_pager, container, false)
        }
        return mView
    }

    /**
     * Moves the pager to the given section; the page-change listener then updates the menu
     * highlight and title.
     */
    fun openSection(position: Int) {
        view!!.findViewById<ViewPager>(R.id.pager).currentItem = position
    }

    /**
     * Each call rebuilds the menu but keeps the pager adapter, so pages already created are not
     * recreated.
     */
    override fun initComponents() {
        super.initComponents()

        (activity as CRMMainActivity).setNavTitle((TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store", "crm_store").value + " - ") + mData!!.name)

        (activity as CRMMainActivity).showCRMActionStore(mData)

        // Must run before the grid setup, since the span count is read from the menu adapter
        // created here.
        initMenu()

        // Span count equals the entry count, so every entry sits in one row: four columns
        // normally, six when both budget and evaluation are shown.
        view!!.findViewById<RecyclerView>(R.id.listMenu).layoutManager = GridLayoutManager(activity, mMenuAdapter!!.itemCount)
        view!!.findViewById<RecyclerView>(R.id.listMenu).adapter = mMenuAdapter
        mMenuAdapter!!.setSelectedPosition(position)


        // The adapter is reused for this fragment's lifetime; initMenu adds the budget page to it once due.
        if (mAdapter == null) {
            // On the first pass initMenu ran with no adapter, so the budget and evaluation pages
            // come from the adapter's own init, which uses the same tests.
            mAdapter = PagerAdapter(childFragmentManager)
        }

        view!!.findViewById<ViewPager>(R.id.pager).adapter = mAdapter
        // Jumps without animation before the listener is attached, so no onPageSelected fires
        // here; the posted step does the first load.
        view!!.findViewById<ViewPager>(R.id.pager).setCurrentItem(position, false)

        // Clearing first keeps repeated initComponents calls from stacking listeners, which would
        // load data and update the menu several times per swipe.
        view!!.findViewById<ViewPager>(R.id.pager).clearOnPageChangeListeners()
        view!!.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Load the selected page's data once scrolling has settled
                if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {

                    (mAdapter!!.getItem(view!!.findViewById<ViewPager>(R.id.pager).currentItem)).loadData()
                }
            }

            // Set by the first onPageSelected and never cleared. Before any selection, idle states
            // load nothing. After that, every settle reloads the current page.
            internal var isSelectedPage = false
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The indexes line up because menu entries and pages are built in the same order.
            override fun onPageSelected(position: Int) {
                isSelectedPage = true
                (activity as CRMMainActivity).showIndicatorAtPosition(position)
                (activity as BaseActivity).hideKeyboard()
                mMenuAdapter!!.setSelectedPosition(position)

                view!!.findViewById<RecyclerView>(R.id.listMenu).scrollToPosition(position)
                view!!.findViewById<TextView>(R.id.tvSectionTitle).text = (mMenuAdapter!!.data.get(position) as MenuItem).title
            }

        })

        // Posted so it runs after the pager has laid out; the checks skip it if the view is gone
        // or there are no pages.
        view!!.findViewById<ViewPager>(R.id.pager).post(object : Runnable {
            override fun run() {
                if (mAdapter != null && mAdapter!!.count > 0 && view != null) {
                    mAdapter!!.getItem(view!!.findViewById<ViewPager>(R.id.pager).currentItem).loadData()

                    // Uses the starting position, not the pager's current item, for the menu
                    // scroll and title.
                    view!!.findViewById<RecyclerView>(R.id.listMenu).scrollToPosition(position)

                    view!!.findViewById<TextView>(R.id.tvSectionTitle).text = (mMenuAdapter!!.data.get(position) as MenuItem).title
                }
            }
        })
    }

    /**
     * Shows the indicator with the page count and current index; onPause hides it again, so it is
     * visible only while this fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        (activity as CRMMainActivity).showIndicatorView(mAdapter!!.count, view!!.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    override fun onPause() {
        super.onPause()
        (activity as CRMMainActivity).hideIndicatorView()
    }

    private fun initMenu() {
        // Entry order must match the page order in PagerAdapter, since clicks and selections pass
        // the index straight across.
        var mMenuItems = ArrayList<MenuItem>()

        mMenuItems.add(MenuItem(R.id.menu_store_orders, R.drawable.ic_crm_store_my_order, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_my", "crm_store_my").value, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_my_detail", "crm_store_my_detail").value))
        mMenuItems.add(MenuItem(R.id.menu_store_message, R.drawable.ic_crm_store_message, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_mes", "crm_store_mes").value, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_mes_detail", "crm_store_mes_detail").value))
        mMenuItems.add( MenuItem(R.id.menu_store_catalogue, R.drawable.ic_crm_store_catalogue, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_cal", "crm_store_cal").value, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_cal_detail", "crm_store_cal_detail").value))
        mMenuItems.add( MenuItem(R.id.menu_store_history, R.drawable.ic_crm_store_history, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_his", "crm_store_his").value, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_his_detail", "crm_store_his_detail").value))

        // Budget is due when the stored amount is above zero and the access profile is RES or ADM;
        // PagerAdapter's init applies the same test.
        if (OrderTableAdapter.getInstance(IApplication.mInstance).getBudgetAmount(mData!!.id, SharedPreferenceHelper.getInstance(activity).getCRMUserId(), mData!!.isManager) > 0 && (mData!!.accessProfile == "RES" || mData!!.accessProfile == "ADM")) {
            mMenuItems.add(MenuItem(R.id.menu_store_budget, R.drawable.ic_crm_store_budget, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_bud", "crm_store_bud").value, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_bud_detail", "crm_store_bud_detail").value))
            // A validation inside the pager can make the budget due after the kept pager was built:
            // the pager gets the budget page at the entry's index (initComponents sets it again).
            if (mAdapter != null && mAdapter!!.fragments.none { it is BudgetFragment }) {
                // Example: the four fixed entries plus budget give size 5, so the page goes in at
                // index 4. An existing evaluation page moves from 4 to 5, matching the menu.
                mAdapter!!.fragments.add(mMenuItems.size - 1, BudgetFragment.newInstance(mData!!))
            }
        }

        // The pager, kept for the fragment's lifetime, keeps its evaluation page once the last evaluation is sent.
        if (OrderTableAdapter.getInstance(IApplication.mInstance).getEvalCount(mData!!.id, mData!!.isManager) > 0 || mAdapter?.fragments?.last() is EvaluationFragment) {
            // On the first call mAdapter is null, so the safe call yields null and only the
            // evaluation count decides.
            mMenuItems.add( MenuItem(R.id.menu_store_evaluation, R.drawable.ic_crm_store_evaluation, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_eva", "crm_store_eva").value, TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_eva_detail", "crm_store_eva_detail").value))
        }

        // Index 1 is the message entry; its badge shows the message notification count.
        mMenuItems[1].notifyCount = MessageTableAdapter.getInstance(IApplication.mInstance).getNotificationCount(mData!!.isManager)

        var listener = object : StoreSmallMenuAdapter.OnItemClickListener {

            // The menu index is used directly as the pager index.
            override fun onItemClick(item: MenuItem, position: Int) {
                view!!.findViewById<ViewPager>(R.id.pager).currentItem = position
            }
        }



        // A new menu adapter is made on every call, so notification counts and the optional
        // entries are refreshed each time.
        mMenuAdapter = StoreSmallMenuAdapter(mMenuItems, listener )
    }

    override fun addListener() {}

    /**
     * Holds the page fragments in a list that initMenu may extend later, so the page count can
     * grow while the adapter is kept.
     */
    private inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Always starts with orders, messages, catalogue and history at indexes 0 to 3, followed
         * by budget and then evaluation when they are due.
         */
        internal var fragments: ArrayList<BaseFragment>

        init {
            fragments = ArrayList()

            fragments.add(MyOrdersFragment.newInstance(mData!!))
            fragments.add(MessageFragment.newInstance(mData!!))
            fragments.add(CatalogueFragment.newInstance(mData!!, false))
            fragments.add(HistoryFragment.newInstance(mData!!))

            if (OrderTableAdapter.getInstance(IApplication.mInstance).getBudgetAmount(mData!!.id, SharedPreferenceHelper.getInstance(activity).getCRMUserId(), mData!!.isManager) > 0 && (mData!!.accessProfile == "RES" || mData!!.accessProfile == "ADM")) {
                fragments.add(BudgetFragment.newInstance(mData!!))
            }

            if (OrderTableAdapter.getInstance(IApplication.mInstance).getEvalCount(mData!!.id, mData!!.isManager) > 0) {
                fragments.add(EvaluationFragment.newInstance(mData!!))
            }
        }

        /**
         * Returns the listed instance; the listener and the posted step call loadData on it
         * directly.
         */
        override fun getItem(position: Int): BaseFragment {
            return fragments[position]
        }

        /**
         * The count follows the list, so an inserted budget page is counted once the pager reads
         * the adapter again.
         */
        override fun getCount(): Int {
            return fragments.size
        }

        // A page keeps its tag in the child fragments when the budget page comes in before it.
        override fun getItemId(position: Int): Long = fragments[position].javaClass.name.hashCode().toLong()
    }
}
