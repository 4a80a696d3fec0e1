package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.AdsMessage
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * One group message, opened from the group's message list.
 */
class MessageDetailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_crm_digital_title, container, false)
    }

    override fun initComponents() {
        view!!.findViewById<TextView>(R.id.tv_title).text =
                TranslationsDataHelper.getInstance(activity!!).getTranslation("message", "Message").value
    }

    override fun addListener() {
    }

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(group: DigitalGroup, message: AdsMessage): MessageDetailFragment = MessageDetailFragment()
    }
}
