/*
 * Shows one question's stored responses through a ResponseStep4Adapter. newInstance must set mData
 * before the view is set up, because initComponents reads it. initComponents first replaces
 * mData.responses with the rows stored for the question's id, and only then builds the adapter on
 * mData itself, so the list shows those rows.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.adapters.intel.ResponseStep4Adapter
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResultTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion

/**
 * The results of one question of a closed intel (status 4): each response with its average.
 */
class ITLResultFragment : BaseFragment() {

    private lateinit var mData: IntelQuestion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_itl_result, container, false)
    }

    override fun initComponents() {
        (activity as BaseActivity).setNavTitle(mData.title)
        // This must run before the adapter is built below, because the adapter is handed mData and
        // would otherwise show the responses the question came with.
        mData.responses = IntelResultTableAdapter.getInstance(activity!!).getByQuestionId(mData.id)
        view!!.findViewById<TextView>(R.id.tvQuestionTitle).text = mData.title
        view!!.findViewById<RecyclerView>(R.id.listResponse).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.listResponse).adapter = ResponseStep4Adapter(mData)
    }

    override fun addListener() {
    }

    companion object {
        @JvmStatic
        fun newInstance(question: IntelQuestion): ITLResultFragment {
            val fragment = ITLResultFragment()
            // The question is held only in this lateinit field, so it must be set before
            // initComponents reads it.
            fragment.mData = question
            return fragment
        }
    }
}
