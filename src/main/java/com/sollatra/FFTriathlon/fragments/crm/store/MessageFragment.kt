/*
 * Shows a store's orders in a vertical list and opens an order's detail pager when a row is
 * tapped. The orders are loaded from the local order table by store id, the manager flag and an
 * optional creator. For non-managers, getData builds a creator filter: it defaults to the creator
 * whose id matches the stored CRM user id, and it can be changed through a dialog. Every filter
 * change resets currentCreator and calls reloadList, which re-queries the table and refreshes the
 * adapter.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.MessageAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.OrderDetailPagerFragment
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Creator
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.SpacesItemDecoration
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_list3.view.*

class MessageFragment : BaseFragment() {
    // Null means no creator filter is passed to the query, which is the "all creators" choice.
    private var currentCreator: Creator? = null
    private lateinit var mCreatorsList: Set<Creator>
    private lateinit var mData: Store
    private var mAdapter: MessageAdapter? = null
    // Dialog labels in insertion order: the translated all-creators label first, then each creator
    // name. Duplicate names collapse into one entry. It is only assigned in getData for
    // non-managers.
    private lateinit var mCreators: MutableSet<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_list3, container, false)
    }

    override fun initComponents() {
        // Converts 3 dp to whole pixels using the display density, so a density of 2 gives 6 px
        // spacing between rows.
        view!!.list.addItemDecoration(SpacesItemDecoration(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3F, activity!!.resources.displayMetrics).toInt()))
        view!!.list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter starts empty and is filled by reloadList through getData at the end of this
        // method.
        mAdapter = MessageAdapter(ArrayList(), mData.deviseSigle, object: MessageAdapter.IOnItemClickListener {
            override fun onItemClick(item: StoreOrder) {
                (activity as CRMMainActivity).addFragment(OrderDetailPagerFragment.newInstance(mData,item, 2), R.id.frame_main,  R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out)
            }
        })
        view!!.list.adapter = mAdapter
        // Managers get no creator filter. Hiding the row also keeps its click listener, which
        // reads mCreators, from running when mCreators was never set.
        if(mData.isManager)
            view!!.mLlCreatorsList.visibility = View.GONE
        else
            view!!.mLlCreatorsList.visibility = View.VISIBLE
        getData()
    }

    fun getData() {
        // Resets the filter so an earlier selection does not carry over. For managers it stays
        // null.
        currentCreator = null
        // Only non-manager users can filter the orders by creator
        if(!mData.isManager) {
            mCreatorsList = OrderTableAdapter.getInstance(IApplication.mInstance).getCreators()
            val userId = SharedPreferenceHelper.getInstance(IApplication.mInstance).crmUserId.toLong()
            mCreators = mutableSetOf<String>()
            var tTraduction = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_all_creator","crm_all_creator")
            mCreators.add(tTraduction.value)
            for(creator in mCreatorsList) {
                // If no creator matches the user id, the label shows the all-creators text and the
                // filter stays null.
                if(creator.creatorId == userId) currentCreator = creator
                mCreators.add(creator.creatorName)
            }
            if(currentCreator!=null) {
                view!!.tvCreatorList.text = currentCreator!!.creatorName;
            } else {
                view!!.tvCreatorList.text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_all_creator","crm_all_creator").value
            }

        }
        reloadList()
    }

    fun reloadList() {
        // Re-queries the table on each call, so any change to currentCreator must be followed by
        // this call.
        mAdapter!!.setData(OrderTableAdapter.getInstance(IApplication.mInstance).getByStoreId(mData.id, mData.isManager, currentCreator))
        mAdapter!!.notifyDataSetChanged()
    }


    override fun addListener() {
        view!!.mLlCreatorsList.setOnClickListener {
            var builder = AlertDialog.Builder(activity!!)
            // mutableSetOf keeps insertion order, so the dialog index `which` matches
            // elementAt(which), and index 0 is the all-creators label.
            builder.setItems(mCreators.toTypedArray(), DialogInterface.OnClickListener{ dialog, which ->
                view!!.tvCreatorList.text = mCreators.elementAt(which)
                // The first entry stands for all creators
                if(which!=0) {
                    currentCreator = null
                    for(crea in mCreatorsList) {
                        // The creator is matched by name, so when several creators share a name,
                        // the first one in mCreatorsList is chosen.
                        if (crea.creatorName == mCreators.elementAt(which)) {
                            currentCreator = crea
                            break;
                        }
                    }
                } else{
                    currentCreator = null
                }
                reloadList()
            }).show()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(data: Store) =
            MessageFragment().apply {
                this.mData = data
            }
    }
}
