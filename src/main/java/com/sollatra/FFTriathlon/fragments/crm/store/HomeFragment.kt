/*
 * Shows the CRM store list and opens a detail screen for the store the user taps. newInstance sets
 * isManager before the fragment is shown. initComponents passes that flag to
 * StoreTableAdapter.getAll to load the rows, and routes StoreAdapter's click callback to
 * openStore. openStore uses the same flag to choose which detail fragment to add. The host
 * activity must be a CRMMainActivity, because it is cast to that type in initComponents and
 * openStore.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.StoreAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.StoreTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import kotlinx.android.synthetic.main.fragment_list3.*

class HomeFragment : BaseFragment() {

    private var mAdapter: StoreAdapter? = null
    // Only newInstance sets this. It decides both the argument given to getAll and which detail
    // fragment openStore opens.
    private var isManager = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_list3, container, false)
    }

    override fun initComponents() {
        (activity as BaseActivity)
                .setNavTitle(TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_store", "Store")!!.value)

        (activity as CRMMainActivity).hideCRMAction()

        list.layoutManager = LinearLayoutManager(activity)
        // Rows are read once each time initComponents runs and handed to the adapter as a fixed
        // collection.
        mAdapter = StoreAdapter(StoreTableAdapter.getInstance(IApplication.mInstance).getAll(isManager), object : StoreAdapter.IOnItemClickListener {
            override fun onItemClick(item: Store) {
                // The position is always passed as 0 here, and openStore ignores it.
                openStore(item, 0)
            }

        })

        list.adapter = mAdapter

    }

    override fun addListener() {
    }

    fun openStore(item: Store, position: Int) {
        // Manager mode opens ManagerStoreDetailFragment; otherwise StoreDetailFragment opens. Both
        // go into frame_main with the same four slide animations.
        if (isManager) {
            (activity as CRMMainActivity).addFragment(ManagerStoreDetailFragment.newInstance(item), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
        } else {
            (activity as CRMMainActivity).addFragment(StoreDetailFragment.newInstance(item), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isManager: Boolean) = HomeFragment().apply {
            this.isManager = isManager
        }
    }
}
