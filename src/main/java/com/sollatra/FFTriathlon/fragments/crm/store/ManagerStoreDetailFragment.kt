/*
 * Shows a store's detail screen as a list of five menu entries: orders, messages, catalogue,
 * history and inventory. `newInstance` stores the `Store` in `mData`, which the rest of the class
 * dereferences with `!!`. `initComponents` sets the activity title from the store name and builds
 * the menu adapter in `initMenu`. It then binds that adapter to the `RecyclerView` from the layout
 * inflated in `onCreateView`, so the view must exist first. Tapping an entry pushes
 * `ManagerStoreDetailPagerFragment` with that entry's list position.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.StoreMenuAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.ArrayList

class ManagerStoreDetailFragment : BaseStoreFragment() {


    /**
     * Stays null until `initMenu` runs, so `initComponents` must call `initMenu` before handing
     * this to the `RecyclerView`.
     */
    private var mMenuAdapter: StoreMenuAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(data: Store): ManagerStoreDetailFragment {
            val fragment = ManagerStoreDetailFragment()
            // The store is kept only on this instance, so a fragment built any other way has a
            // null `mData` and throws in `initComponents`.
            fragment.mData = data
            return fragment
        }
    }

    /**
     * Left empty because item clicks are handled by the listener passed to the adapter in
     * `initMenu`.
     */
    override fun addListener() {
    }

    override fun initComponents() {
        super.initComponents()

        (activity as CRMMainActivity).setNavTitle(mData!!.name)

        initMenu()

        // `view!!` throws if `onCreateView` has not yet returned the inflated layout.
        view!!.findViewById<RecyclerView>(R.id.list).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mMenuAdapter
        }
    }

    private fun initMenu() {

        val menuList = ArrayList<MenuItem>()
        // The same key is passed twice, and each entry's subtitle uses the key plus "_detail", so
        // the five entries read ten translation keys.
        var translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_lis", "crm_store_lis")
        // The order of these adds fixes each entry's position: orders 0, message 1, catalogue 2,
        // history 3, inventory 4. Both `menuList[1]` below and the pager page index depend on this
        // order.
        menuList.add(MenuItem(R.id.menu_store_orders,
                R.drawable.ic_crm_store_my_order,
                translation.value,
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_lis_detail", "crm_store_lis_detail").value))

        translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_mes", "crm_store_mes")
        menuList.add(MenuItem(R.id.menu_store_message,
                R.drawable.ic_crm_store_message,
                translation.value,
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_mes_detail", "crm_store_mes_detail").value))

        translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_cal", "crm_store_cal")
        menuList.add(MenuItem(R.id.menu_store_catalogue,
                R.drawable.ic_crm_store_catalogue,
                translation.value,
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_cal_detail", "crm_store_cal_detail").value))

        translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_his", "crm_store_his")
        menuList.add(MenuItem(R.id.menu_store_history,
                R.drawable.ic_crm_store_history,
                translation.value,
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_his_detail", "crm_store_his_detail").value))

        translation = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_inv", "crm_store_inv")
        menuList.add(MenuItem(R.id.menu_store_inventory,
                R.drawable.ic_crm_store_inventory,
                translation.value,
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store_inv_detail", "crm_store_inv_detail").value))

        // The message entry shows the pending notification count
        menuList[1].notifyCount = MessageTableAdapter.getInstance(IApplication.mInstance).getNotificationCount(mData!!.isManager)

        // Every entry opens the detail pager on the page matching its position
        val menuItemListener = object : StoreMenuAdapter.IOnItemClickListener {
            // `position` is the adapter index, so tapping the catalogue entry opens the pager at
            // page 2.
            override fun onItemClick(item: MenuItem, position: Int) {
                (activity as CRMMainActivity).addFragment(
                        ManagerStoreDetailPagerFragment.Companion.newInstance(mData!!, position),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out)
            }
        }

        // The adapter keeps the list and listener, and `initComponents` then attaches it to the
        // `RecyclerView`.
        mMenuAdapter = StoreMenuAdapter(menuList, menuItemListener)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned by the superclass call is discarded in favour of the layout inflated
        // below. It is inflated with attachToRoot false, leaving the framework to add it to the
        // container.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_crm_store_detail, container, false)
        return view
    }


}
