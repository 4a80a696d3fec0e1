/*
 * Shows a message passed in through newInstance, with no fetch and no listeners. initComponents
 * writes three text views: the group's name, an author line built by
 * CRMDigitalGroupMessageAdapter.getAuthorLine, and the message text.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.adapters.crm.CRMDigitalGroupMessageAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.AdsMessage
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup

/**
 * One group message, opened from the group's message list: the group's name, who wrote it and
 * when, and its whole text.
 */
class MessageDetailFragment : BaseFragment() {
    private lateinit var mGroup: DigitalGroup
    private lateinit var mMessage: AdsMessage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_message_detail, container, false)
    }

    override fun initComponents() {
        view!!.findViewById<TextView>(R.id.tv_title).text = mGroup.name
        // The author line is built by the message list adapter's static helper, not here.
        view!!.findViewById<TextView>(R.id.tv_author).text = CRMDigitalGroupMessageAdapter.getAuthorLine(mMessage)
        view!!.findViewById<TextView>(R.id.tv_message).text = mMessage.message
    }

    override fun addListener() {
    }

    companion object {
        @JvmStatic
        fun newInstance(group: DigitalGroup, message: AdsMessage): MessageDetailFragment = MessageDetailFragment().apply {
            // Both fields are lateinit, so they must be set here before initComponents reads them.
            mGroup = group
            mMessage = message
        }
    }
}
