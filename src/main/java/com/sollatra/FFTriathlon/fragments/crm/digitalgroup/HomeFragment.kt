/*
 * Shows the Digital Group title both in the nav bar and in the layout's title, and hides the CRM
 * action button. Nothing else is loaded.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * The Digital Group section when the menu has no entry per group.
 */
class HomeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only this layout is returned as the fragment's view.
        return inflater.inflate(R.layout.fragment_crm_digital_title, container, false)
    }

    override fun initComponents() {
        // Digital Group is the default passed along with the key. This one value feeds both the
        // nav title and the screen title.
        val title = TranslationsDataHelper.getInstance(activity!!).getTranslation("crm_digital_group", "Digital Group").value
        (activity as CRMMainActivity).setNavTitle(title)
        (activity as CRMMainActivity).hideCRMAction()
        view!!.findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun addListener() {
    }
}
