package com.sollatra.FFTriathlon.fragments.crm.formation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.FormationGroup
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * The messages tab of a formation group.
 * The first commit only names this page, so it shows its tab's title alone.
 */
class MessageFragment : BaseFragment() {
    private lateinit var mGroup: FormationGroup

    companion object {
        @JvmStatic
        fun newInstance(group: FormationGroup): MessageFragment {
            return MessageFragment().apply { mGroup = group }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_page_title, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("profile_tab_pms", "Message").value
    }

    override fun addListener() {
    }
}
