/*
 * Lists a store's order history, which can be filtered by creator for non-manager stores.
 * initComponents attaches an empty adapter and shows the creator bar only for non-manager stores.
 * It then calls getData, which builds the creator choices, preselects the signed-in user's creator
 * and calls reloadList to query the history with that filter. Tapping the bar opens a dialog whose
 * choice sets currentCreator and reloads. Choice 0 is the "all" label and clears the filter. The
 * dialog reads mCreators and mCreatorsList, which only getData fills, and only for non-manager
 * stores.
 */
package com.sollatra.FFTriathlon.fragments.crm.store

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.adapters.crm.store.HistoryAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.OrderDetailPagerFragment
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.store.Creator
import com.sollatra.FFTriathlon.objects.crm.store.Store
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

class HistoryFragment : BaseFragment() {

    private lateinit var mData: Store
    private lateinit var mAdapter: HistoryAdapter
    /**
     * Creators read from the order table. A dialog choice is matched back to a creator here by
     * name.
     */
    internal lateinit var mCreatorsList: Set<Creator>
    /**
     * Null means no creator filter, so history for all creators is loaded.
     */
    internal var currentCreator: Creator? = null
    /**
     * mutableSetOf keeps insertion order, so the "all" label stays at index 0 and dialog indexes
     * line up. Duplicate names collapse into one entry.
     */
    internal lateinit var mCreators: MutableSet<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_list3, container, false)

        return view
    }

    override fun initComponents() {

        // Starts empty; reloadList fills it once getData has run.
        val history = arrayListOf<StoreOrder>()

        val cs = mData.deviseSigle

        mAdapter = HistoryAdapter(history, cs, object: HistoryAdapter.IOnItemClickListener {
            override fun onItemClick(item: StoreOrder) {

                (activity as CRMMainActivity).addFragment(
                    OrderDetailPagerFragment.newInstance(mData, item, 1),
                    R.id.frame_main,
                    R.anim.trans_right_to_left_in,
                    R.anim.trans_right_to_left_out,
                    R.anim.trans_left_to_right_in,
                    R.anim.trans_left_to_right_out
                )

            }
        })
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.list).adapter = mAdapter

        // Manager stores hide the creator bar, so the dialog cannot be opened for them.
        if (mData.isManager) {
            view!!.findViewById<LinearLayout>(R.id.mLlCreatorsList).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.mLlCreatorsList).visibility = View.VISIBLE
        }

        getData()
    }

    fun getData() {

        // Reset first, so when no creator matches the user id the filter falls back to "all".
        currentCreator = null

        // For manager stores the creator lists stay unset and reloadList runs with a null creator.
        if (!mData.isManager) {
            // Get creators list
            mCreatorsList = OrderTableAdapter.getInstance(IApplication.mInstance as Context).getCreators()

            // Get User Id
            val userId = SharedPreferenceHelper.getInstance(IApplication.mInstance as Context).getCRMUserId().toLong()

            // Rebuilt on each call so repeated calls do not pile up old names.
            mCreators = mutableSetOf()

            val all = TranslationsDataHelper.getInstance(IApplication.mInstance as Context).getTranslation("crm_all_creator", "crm_all_creator").value
            mCreators.add(all)

            for (creator in mCreatorsList) {
                // If several creators share the user id, the last one iterated becomes the filter.
                if (creator.creatorId == userId) {
                    currentCreator = creator
                }
                mCreators.add(creator.creatorName)
            }

            if (currentCreator != null) {
                view!!.findViewById<TextView>(R.id.tvCreatorList).text = currentCreator!!.creatorName
            } else {
                view!!.findViewById<TextView>(R.id.tvCreatorList).text = TranslationsDataHelper.getInstance(IApplication.mInstance as Context).getTranslation("crm_all_creator", "crm_all_creator").value
            }


        }

        reloadList()
    }

    fun reloadList() {

        val db = OrderTableAdapter.getInstance(IApplication.mInstance as Context)

        // getHistory gets the store id, manager flag and the current creator or null.
        mAdapter.setData(db.getHistory(mData.id, mData.isManager, currentCreator))
        // setData replaces the rows; the full notify redraws the list with them.
        mAdapter.notifyDataSetChanged()

    }

    override fun addListener() {
        // Creator click
        view!!.findViewById<LinearLayout>(R.id.mLlCreatorsList).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clicked: View?) {

                // activity!! throws if the fragment is no longer attached when the bar is tapped.
                val builder = AlertDialog.Builder(activity!!)
                builder.setItems(mCreators.toTypedArray(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        view!!.findViewById<TextView>(R.id.tvCreatorList).text = mCreators.elementAt(which)
                        // Example: tapping index 2 takes the second distinct creator name and
                        // finds the first creator with that name. If none matches, currentCreator
                        // becomes null and the list loads unfiltered while the label shows that
                        // name.
                        if (which != 0) {
                            currentCreator =
                                mCreatorsList.find { (it.creatorName == mCreators.elementAt(which).toString()) }
                        } else {
                            currentCreator = null
                        }
                        reloadList()
                    }
                }).show()

            }
        })
    }

    companion object {

        @JvmStatic
        fun newInstance(data: Store): HistoryFragment {
            val fragment = HistoryFragment()
            // Same lateinit rule as in EvaluationFragment: mData is read in initComponents, so it
            // must be set here first.
            fragment.mData = data
            return fragment
        }

    }

}
