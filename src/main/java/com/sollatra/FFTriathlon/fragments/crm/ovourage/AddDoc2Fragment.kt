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
 * Creates a document of the ouvrage ("DO" forms); doc is the requested document, or null.
 * The first commit only opens this screen, so it shows its title alone.
 */
class AddDoc2Fragment : BaseFragment() {
    private lateinit var mOvourage: Ovourage
    private var mDoc: OvourageDoc? = null
    private var mType: String? = null

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, doc: OvourageDoc?, type: String?): AddDoc2Fragment {
            return AddDoc2Fragment().apply {
                mOvourage = ovourage
                mDoc = doc
                mType = type
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_page_title, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("crm_ouv_create_doc", "Créer un document").value
    }

    override fun addListener() {
    }
}
