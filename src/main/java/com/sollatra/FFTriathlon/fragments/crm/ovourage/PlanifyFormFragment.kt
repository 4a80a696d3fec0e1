package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Fills a planned maintenance form of the ouvrage.
 * The first commit only opens this screen, so it shows its title alone.
 */
class PlanifyFormFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private lateinit var mForm: Form

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, form: Form): PlanifyFormFragment {
            return PlanifyFormFragment().apply {
                mOvourage = ovourage
                mForm = form
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_page_title, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mForm.title
    }

    override fun addListener() {
    }
}
