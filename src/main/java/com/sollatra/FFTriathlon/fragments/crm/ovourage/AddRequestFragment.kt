/*
 * Builds a request for a document from a supplier, a form, an optional structure item and a
 * comment. newInstance sets the ouvrage and the type. initComponents loads suppliers and forms of
 * that type; only for type "DO" does it also load the ouvrage's structure items. For any other
 * type it hides the item spinner, and mItems stays empty. No spinner is preselected. validate
 * saves an OvourageRequest built from the chosen rows. It then hands the same supplier, form and
 * item id to the host, which must be a CRMMainActivity. validate itself does not pop the back
 * stack.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FournisseurTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.RequestTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.crm.Fournisseur
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.objects.crm.OvourageRequest
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Asks for a document of the ouvrage; type is the right drawer's form type (e.g. "ZO", "DO"): a
 * supplier, a form of the type and, for "DO", a structure item, with a comment. The request is
 * kept to be sent by the sync, then the document asked for is made (onValidatedOvourageRequest).
 * With no supplier or no form nothing is kept.
 */
class AddRequestFragment : BaseFragment() {
    /**
     * Set by newInstance; reading it earlier throws.
     */
    private lateinit var mOvourage: Ovourage
    /**
     * Compared with "DO" exactly and case-sensitively. Null or any other value hides the items.
     */
    private var mType: String? = null
    private var mSuppliers: List<Fournisseur> = ArrayList()
    private var mForms: List<Form> = ArrayList()
    /**
     * Stays empty unless the type is "DO", so itemId then falls to 0.
     */
    private var mItems: List<OvourageStructure> = ArrayList()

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
        return inflater.inflate(R.layout.fragment_crm_ovourage_add_request, container, false)
    }

    override fun initComponents() {
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_title).text = translations.getTranslation("crm_ouv_ask_doc", "Demander un document").value
        mSuppliers = FournisseurTableAdapter.getInstance(IApplication.mInstance).getAll()
        mForms = FormTableAdapter.getInstance(IApplication.mInstance).getByProjectId(mOvourage.id.toString(), mType ?: "")
        if (mType == "DO") {
            mItems = OvourageStructTableAdapter.getInstance(IApplication.mInstance).getByOvourageId(mOvourage.id)
        } else {
            view.findViewById<View>(R.id.spItem).visibility = View.GONE
        }
        // -1 leaves each spinner on its first entry.
        AddDocFragment.showChoices(view.findViewById(R.id.spSupplier), mSuppliers.map { it.name }, -1)
        AddDocFragment.showChoices(view.findViewById(R.id.spForm), mForms.map { it.title }, -1)
        // The item spinner still gets an adapter when hidden, with an empty list.
        AddDocFragment.showChoices(view.findViewById(R.id.spItem), mItems.map { it.name }, -1)
        view.findViewById<EditText>(R.id.edtComment).hint = translations.getTranslation("comment", "Comment").value
        view.findViewById<Button>(R.id.btn_send).text = translations.getTranslation("validate", "Validate").value
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btn_send).setOnClickListener { validate() }
    }

    private fun validate() {
        val view = requireView()
        val fournisseur = mSuppliers.getOrNull(view.findViewById<Spinner>(R.id.spSupplier).selectedItemPosition)
        val form = mForms.getOrNull(view.findViewById<Spinner>(R.id.spForm).selectedItemPosition)
        // Same empty-list rule as AddDocFragment: a supplier and a form are required, the item is
        // not.
        if (fournisseur == null || form == null) {
            return
        }
        // Position -1 or an empty mItems gives 0.
        val itemId = mItems.getOrNull(view.findViewById<Spinner>(R.id.spItem).selectedItemPosition)?.id ?: 0
        // The request is saved before the activity is told of it.
        RequestTableAdapter.getInstance(IApplication.mInstance).save(OvourageRequest().apply {
            ovourageId = mOvourage.id
            formId = form.id
            structItemId = itemId
            fournisseurId = fournisseur.id
            // Trimmed, so a blank comment is stored as the empty string.
            requestComment = view.findViewById<EditText>(R.id.edtComment).text.toString().trim()
        })
        (activity as CRMMainActivity).onValidatedOvourageRequest(fournisseur, form, itemId)
    }
}
