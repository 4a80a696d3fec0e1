/*
 * Shows a store's management screen as a one-row menu of five sections above a swipeable pager of
 * five child fragments: orders, messages, catalogue, history and inventory, all built from the
 * same Store. The menu and the pager are kept in step both ways. Tapping a menu item moves the
 * pager, and selecting a page highlights the menu item, sets the section title and moves the
 * indicator on the hosting CRMMainActivity. A page's loadData is called only when a swipe settles,
 * or once after layout through a posted runnable. mData is dereferenced with !! throughout, so the
 * fragment must be built through newInstance.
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
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.ArrayList

class ManagerStoreDetailPagerFragment : BaseStoreFragment() {
    /**
     * Cached so onCreateView returns the view inflated the first time instead of inflating again
     * when the fragment's view is recreated.
     */
    private var mView: View? = null

    companion object {
        @JvmStatic
        var validatedFromDetailFragment = false

        @JvmStatic
        fun newInstance(
            data: Store,
            position: Int
        ): ManagerStoreDetailPagerFragment {
            // The Store and starting page are set on the instance itself; position is used as both
            // the first pager page and the first highlighted menu item, so it must lie in 0..4.
            val fragment = ManagerStoreDetailPagerFragment()
            fragment.mData = data
            fragment.position = position
            return fragment
        }
    }

    private var position = 0
    /**
     * Created only once per fragment instance and reused when initComponents runs again, so the
     * child fragment list is built once.
     */
    private var mAdapter: PagerAdapter? = null
    private var mMenuAdapter: StoreSmallMenuAdapter? = null
    /**
     * Order must match the PagerAdapter's fragment order, because the same index is used for the
     * menu item, the page and the section title; index 1 is the message entry.
     */
    val menuItems = ArrayList<MenuItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (mView == null) {
            mView = inflater.inflate(
                R.layout.fragment_crm_store_detail_pager,
                container, false
            )
        }
        return mView
    }

    override fun initComponents() {
        super.initComponents()
        (activity as CRMMainActivity).setNavTitle(
            TranslationsDataHelper.getInstance(
                IApplication.mInstance!!
            ).getTranslation("crm_manage_store", "crm_manage_store").value + " - " + mData!!.name
        )
        initMenu()
        // The span count equals the item count (five), so every menu item sits on a single row.
        requireView().findViewById<RecyclerView>(R.id.listMenu).layoutManager = GridLayoutManager(
            activity,
            mMenuAdapter!!.itemCount
        )
        requireView().findViewById<RecyclerView>(R.id.listMenu).adapter = mMenuAdapter
        mMenuAdapter!!.setSelectedPosition(position)
        if (mAdapter == null) {
            mAdapter = PagerAdapter(childFragmentManager)
        }
        requireView().findViewById<ViewPager>(R.id.pager).adapter = mAdapter
        requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(position, false)
        // Clearing first keeps repeated initComponents calls from stacking several listeners on
        // the same pager.
        requireView().findViewById<ViewPager>(R.id.pager).clearOnPageChangeListeners()
        requireView().findViewById<ViewPager>(R.id.pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Set by the first onPageSelected and never reset, so after any page change every
                // later idle state reloads the current page, including a drag that snaps back.
                internal var isSelectedPage = false
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
                        // Loads data only once scrolling has settled, so a swipe across several
                        // pages does not load each page it passes.
                        mAdapter!!.getItem(requireView().findViewById<ViewPager>(R.id.pager).currentItem)
                            .loadData()
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Syncs the outside UI to the new page: the activity's indicator, the keyboard,
                // the menu highlight and scroll, and the section title at the same index.
                override fun onPageSelected(position: Int) {
                    isSelectedPage = true
                    (activity as CRMMainActivity).showIndicatorAtPosition(position)
                    (activity as BaseActivity).hideKeyboard()
                    mMenuAdapter!!.setSelectedPosition(position)
                    requireView().findViewById<RecyclerView>(R.id.listMenu).scrollToPosition(
                        position
                    )
                    requireView().findViewById<TextView>(R.id.tvSectionTitle).text =
                        (mMenuAdapter!!.data[position] as MenuItem).title
                }
            })
        // Posted so it runs after the ViewPager has been laid out. The null checks cover the case
        // where the fragment's view is gone or the adapter is empty by the time the message is
        // handled.
        requireView().findViewById<ViewPager>(R.id.pager).post(object : Runnable {
            override fun run() {
                if (mAdapter != null && mAdapter!!.count > 0 && view != null) {
                    // Loads the first page here, because setCurrentItem with no animation does not
                    // cause the idle scroll state that the listener waits for.
                    mAdapter!!.getItem(view!!.findViewById<ViewPager>(R.id.pager).currentItem)
                        .loadData()
                    requireView().findViewById<RecyclerView>(R.id.listMenu).scrollToPosition(
                        position
                    )
                    // Here position is the fragment's starting page field, not the pager's current
                    // item, so the title is the one for the page chosen in newInstance.
                    requireView().findViewById<TextView>(R.id.tvSectionTitle).text =
                        (mMenuAdapter!!.data[position] as MenuItem).title
                }
            }
        })

    }

    /**
     * Relies on initComponents having already created mAdapter. The indicator is given the page
     * count (five) and the current page.
     */
    override fun onResume() {
        super.onResume()
        (activity as CRMMainActivity).showIndicatorView(
            mAdapter!!.count,
            requireView().findViewById<ViewPager>(R.id.pager).currentItem
        )
    }

    /**
     * Hides the activity-wide indicator while this screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        (activity as CRMMainActivity).hideIndicatorView()
    }

    private fun initMenu() {
        // Cleared first because initMenu runs on every initComponents call; without this, the
        // items would be added again and the grid would grow past five.
        menuItems.clear()
        menuItems.add(
            MenuItem(
                R.id.menu_store_orders,
                R.drawable.ic_crm_store_my_order,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation("crm_store_lis", "crm_store_lis").value,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation("crm_store_lis_detail", "crm_store_lis_detail").value
            )
        )
        menuItems.add(
            MenuItem(
                R.id.menu_store_message,
                R.drawable.ic_crm_store_message,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation("crm_store_mes", "crm_store_mes").value,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation(
                    "crm_store_mes_detail",
                    "crm_store_mes_detail"
                ).value
            )
        )
        menuItems.add(
            MenuItem(
                R.id.menu_store_catalogue,
                R.drawable.ic_crm_store_catalogue,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation("crm_store_cal", "crm_store_cal").value,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation(
                    "crm_store_cal_detail",
                    "crm_store_cal_detail"
                ).value
            )
        )
        menuItems.add(
            MenuItem(
                R.id.menu_store_history,
                R.drawable.ic_crm_store_history,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation("crm_store_his", "crm_store_his").value,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation(
                    "crm_store_his_detail",
                    "crm_store_his_detail"
                ).value
            )
        )
        menuItems.add(
            MenuItem(
                R.id.menu_store_inventory,
                R.drawable.ic_crm_store_inventory,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation("crm_store_inv", "crm_store_inv").value,
                TranslationsDataHelper.getInstance(
                    IApplication.mInstance!!
                ).getTranslation(
                    "crm_store_inv_detail",
                    "crm_store_inv_detail"
                ).value
            )
        )
        // The message entry's badge is read from the message table, with a count that depends on
        // whether the store's user is a manager.
        menuItems[1].notifyCount = MessageTableAdapter.getInstance(
            IApplication.mInstance!!
        ).getNotificationCount(
            mData!!.isManager
        )
        mMenuAdapter =
            StoreSmallMenuAdapter(menuItems, object : StoreSmallMenuAdapter.OnItemClickListener {
                override fun onItemClick(
                    item: MenuItem,
                    position: Int
                ) {
                    // Setting the current item triggers onPageSelected, which then updates the
                    // highlight, the title and the indicator, so the click handler does not do
                    // that itself.
                    requireView().findViewById<ViewPager>(R.id.pager).currentItem = position
                }
            })
    }

    override fun addListener() {}
    /**
     * Serves a fixed list of five fragments created up front; getItem returns the same instance
     * for an index each time, which lets the listener call loadData on the page that is showing.
     */
    private inner class PagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        internal var fragments = ArrayList<BaseFragment>()
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): BaseFragment {
            return fragments[position]
        }

        /**
         * Must follow the same order as menuItems in initMenu. The catalogue and inventory pages
         * are built with false as their second argument.
         */
        init {
            fragments = ArrayList()
            fragments.add(MyOrdersFragment.newInstance(mData!!))
            fragments.add(MessageFragment.newInstance(mData!!))
            fragments.add(CatalogueFragment.newInstance(mData!!, false))
            fragments.add(HistoryFragment.newInstance(mData!!))
            fragments.add(InventoryFragment.newInstance(mData!!, false))
        }
    }
}
