/*
 * Lists how-to entries read from a local table in a vertical RecyclerView, and a tap on a row
 * opens the how-to question screen for that entry's title and id. onCreate builds the table
 * adapter and the config helper, and onViewCreated then uses both to colour the background, attach
 * the list adapter and load the rows. The list adapter is a field, so it exists before the view
 * and is attached before it gets its data.
 */
package com.sollatra.FFTriathlon.fragments.howto

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.main.howto.HowToListAdapter
import com.sollatra.FFTriathlon.controls.db.main.HowToTableAdapter
import com.sollatra.FFTriathlon.helper.Navigator
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper

class HowToFragment : BaseHowToFragment() {

    private val mNavigator = Navigator()

    private lateinit var mHowToTableAdapter: HowToTableAdapter

    private lateinit var mTAConfigs: ConfigsDataHelper

    /**
     * A how-to with a null title throws at howToTitle!! when tapped, before any navigation
     * happens.
     */
    private val adapter = HowToListAdapter { howTo ->
        mNavigator.navigateToHowToQuestionActivity(howTo.howToTitle!!, howTo.howToId)
    }

    override fun getLayoutId(): Int? = R.layout.fragment_howto_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // context!! throws if the fragment is not attached when onCreate runs.
        mHowToTableAdapter = HowToTableAdapter(context!!)
        mTAConfigs = ConfigsDataHelper.getInstance(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The config holds the hex digits without '#', so "FFFFFF" becomes "#FFFFFF". parseColor
        // throws if the value is missing or not a valid hex colour, and the layout's background is
        // kept.
        try {
            view.findViewById<ConstraintLayout>(R.id.mContainer).setBackgroundColor(Color.parseColor("#" + mTAConfigs.getConfig("color_bg")))
        } catch (e: IllegalArgumentException) {
        }

        val rv = view.findViewById<RecyclerView>(R.id.mRecyclerView)

        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        // The rows are read here each time the view is created, so a rebuilt view shows the
        // table's current contents.
        val howToList = mHowToTableAdapter.getHowTos()

        Log.d("howToList: ", "${howToList.size}")

        adapter.setData(howToList)
    }
}
