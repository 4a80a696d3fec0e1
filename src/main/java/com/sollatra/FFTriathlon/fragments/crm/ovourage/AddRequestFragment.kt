package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Asks for a document of the ouvrage; type is the right drawer's form type (e.g. "ZO", "DO").
 * The first commit only opens this screen, so it shows its title alone.
 */
class AddRequestFragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private var mType: String? = null

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, type: String?): AddRequestFragment {
            return AddRequestFragment().apply {
                mOvourage = ovourage
                mType = type
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_page_title, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_ouv_ask_doc", "Demander un document").value
    }

    override fun addListener() {
    }
}
