/*
 * Shows the detail screen of one store as a vertical list of menu entries, and opens a pager
 * screen when an entry is tapped. The factory sets the store on a new fragment. initComponents
 * then sets the list's layout manager and, when a store is present, sets the activity title and
 * store actions, builds the menu and attaches its adapter. initMenu fills the list in a fixed
 * order and adds the budget and evaluation entries only when stored order data and the store's
 * access profile allow it. A tap and openStore push the same pager fragment and differ only in the
 * start position.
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
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.objects.crm.MenuItem
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import kotlin.jvm.JvmStatic

class StoreDetailFragment : BaseStoreFragment() {

    /**
     * Built by initMenu and attached to the list in initComponents; it stays null when no store
     * was set.
     */
    private var mMenuAdapter: StoreMenuAdapter? = null
    
    companion object {
        /**
         * Creates the fragment and assigns the given store directly to mData inside apply.
         */
        @JvmStatic
        fun newInstance(data: Store): StoreDetailFragment = StoreDetailFragment().apply { mData = data }
    }

    //region Base Fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The base result is ignored, and this fragment's own layout is inflated without being
        // attached to the container, since the fragment manager attaches the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_store_detail, container, false)
    }

    override fun initComponents() {
        super.initComponents()
        // Needs the inflated view to exist, so this must run after onCreateView; the layout
        // manager is set even when there is no store, which leaves an empty list.
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        if (mData != null) {
            (activity as CRMMainActivity).setNavTitle(mData!!.name)
            (activity as CRMMainActivity).showCRMActionStore(mData)
            // initMenu must run before the next line, because it is what creates mMenuAdapter.
            initMenu()

            view!!.findViewById<RecyclerView>(R.id.list).adapter = mMenuAdapter
        }
    }

    override fun addListener() {

    }

    /**
     * Opens the pager at position 0, the same screen a tap on the first menu entry opens; it needs
     * mData to be non-null.
     */
    fun openStore() {
        (activity as CRMMainActivity).addFragment(
                fragment = StoreDetailPagerFragment.newInstance(
                        data = mData!!,
                        position = 0
                ),
                frameID = R.id.frame_main,
                anim_in =  R.anim.trans_right_to_left_in,
                anim_out = R.anim.trans_right_to_left_out,
                anim_pop_in = R.anim.trans_left_to_right_in,
                anim_pop_out = R.anim.trans_left_to_right_out
        )
    }

    /**
     * The first four entries are always added, so the list holds four to six items and their
     * indexes are fixed up to the history entry.
     */
    private fun initMenu() {
        val lMenu1 = arrayListOf<MenuItem>()
        val mTitleMenu: () -> Unit = {
            val title = TranslationsDataHelper.getInstance(IApplication.mInstance)
                    .getTranslation("crm_store_my", "crm_store_my").value
            val subtitle = TranslationsDataHelper.getInstance(IApplication.mInstance)
                    .getTranslation("crm_store_my_detail", "crm_store_my_detail").value
            lMenu1.add(MenuItem(R.id.menu_store_orders, R.drawable.ic_crm_store_my_order, title, subtitle))
        }
        val mMesMenu: () -> Unit = {
            val title = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_store_mes", "crm_store_mes").value
            val subtitle = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_store_mes_detail", "crm_store_mes_detail").value
            lMenu1.add(MenuItem(R.id.menu_store_message, R.drawable.ic_crm_store_message, title, subtitle))
        }
        val mCatMenu: () -> Unit = {
            val title = TranslationsDataHelper.getInstance(IApplication.mInstance)
                    .getTranslation("crm_store_cal", "crm_store_cal").value
            val subtitle = TranslationsDataHelper.getInstance(IApplication.mInstance)
                    .getTranslation("crm_store_cal_detail", "crm_store_cal_detail").value
            lMenu1.add(MenuItem(R.id.menu_store_catalogue, R.drawable.ic_crm_store_catalogue, title, subtitle))
        }
        val mHisMenu = {
            val title = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_store_his", "crm_store_his").value
            val subtitle = TranslationsDataHelper.getInstance(IApplication.mInstance)
                .getTranslation("crm_store_his_detail", "crm_store_his_detail").value
            lMenu1.add(MenuItem(R.id.menu_store_history, R.drawable.ic_crm_store_history, title, subtitle))
        }
        // Adds the budget entry only when the stored budget amount for this store, user and
        // manager flag is above zero and the store's access profile is RES or ADM; an amount of
        // exactly 0.0 hides it for every profile.
        val mBudMenu = {
            if (OrderTableAdapter.getInstance(IApplication.mInstance)
                            .getBudgetAmount(
                                    mData!!.id,
                                   SharedPreferenceHelper.getInstance(activity).crmUserId,
                                    mData!!.isManager) > 0.0) {
                if (mData!!.accessProfile == "RES" || mData!!.accessProfile == "ADM") {
                    val title = TranslationsDataHelper.getInstance(IApplication.mInstance)
                        .getTranslation("crm_store_bud", "crm_store_bud").value
                    val subtitle = TranslationsDataHelper.getInstance(IApplication.mInstance)
                        .getTranslation("crm_store_bud_detail", "crm_store_bud_detail").value
                    lMenu1.add(MenuItem(R.id.menu_store_budget, R.drawable.ic_crm_store_budget, title, subtitle))
                }
            }
        }
        // Adds the evaluation entry only when at least one evaluation is counted for this store
        // and manager flag.
        val mEvaMenu: () -> Unit = {
            if (OrderTableAdapter.getInstance(IApplication.mInstance)
                            .getEvalCount(mData!!.id, mData!!.isManager) > 0) {
                val title = TranslationsDataHelper.getInstance(IApplication.mInstance)
                        .getTranslation("crm_store_eva", "crm_store_eva").value
                val subtitle = TranslationsDataHelper.getInstance(IApplication.mInstance)
                        .getTranslation("crm_store_eva_detail", "crm_store_eva_detail").value
                lMenu1.add(MenuItem(R.id.menu_store_evaluation, R.drawable.ic_crm_store_evaluation, title, subtitle))
            }
        }

        // The call order sets both the display order and each entry's position; when the budget
        // entry is skipped, the evaluation entry lands at index 4 instead of 5.
        mTitleMenu()
        mMesMenu()
        mCatMenu()
        mHisMenu()
        mBudMenu()
        mEvaMenu()

        // Index 1 is always the messages entry, because the title and messages lambdas run first
        // and add their entries unconditionally; the count depends only on the manager flag.
        lMenu1[1].notifyCount = MessageTableAdapter.getInstance(IApplication.mInstance).getNotificationCount(mData!!.isManager)

        mMenuAdapter = StoreMenuAdapter(lMenu1,
            object : StoreMenuAdapter.IOnItemClickListener {
                // The tapped row's list index is passed straight to the pager as its start
                // position; the new screen slides in from the right and slides back out when
                // popped.
                override fun onItemClick(item: MenuItem, position: Int) {
                    (activity as CRMMainActivity).addFragment(
                            fragment = StoreDetailPagerFragment.newInstance(
                                    data = mData!!,
                                    position = position
                            ),
                            frameID = R.id.frame_main,
                            anim_in =  R.anim.trans_right_to_left_in,
                            anim_out = R.anim.trans_right_to_left_out,
                            anim_pop_in = R.anim.trans_left_to_right_in,
                            anim_pop_out = R.anim.trans_left_to_right_out
                    )
                }
            }
        )
    }

}
