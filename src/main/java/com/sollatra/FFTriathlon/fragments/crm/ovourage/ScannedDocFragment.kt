package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Scans a paper document for the ouvrage; doc is the document, or null for a new one.
 * The first commit only opens this screen, so it shows its title alone.
 */
class ScannedDocFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private var mDoc: OvourageDoc? = null

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, doc: OvourageDoc?): ScannedDocFragment {
            return ScannedDocFragment().apply {
                mOvourage = ovourage
                mDoc = doc
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_page_title, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("ouv_tab_scandoc", "Scan Doc").value
    }

    override fun addListener() {
    }
}
