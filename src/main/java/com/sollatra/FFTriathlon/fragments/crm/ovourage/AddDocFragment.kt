/*
 * Each form fills a document from spinners and date views and stores it. newInstance sets the
 * ouvrage, the optional doc and the form type before the views exist. initComponents then loads
 * suppliers, forms of that type and getPlaces() from the local tables, and preselects each spinner
 * and date from doc. The date views write the chosen days back into mBegin and mEnd through
 * bindDate's callback, so validate reads those fields, not the views. validate maps spinner
 * positions back onto the same lists, saves the document and pops the back stack.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FournisseurTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ZoneTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.crm.Fournisseur
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

import java.util.Calendar

/**
 * Creates a document of the ouvrage (zone forms); doc is the requested document, or null. It takes
 * what the sync sends of it: a supplier, a form of the type, a zone, and begin and end dates,
 * prefilled from doc. The document is kept (as doc's row when given) until the sync sends it;
 * with a supplier, form or date left empty nothing is kept.
 */
open class AddDocFragment : BaseFragment() {
    /**
     * Must be set before the views are built: initComponents and getPlaces both read its id.
     */
    internal lateinit var mOvourage: Ovourage
    /**
     * When null, validate creates a new document, and no id matches, so every spinner stays on its
     * first entry.
     */
    internal var mDoc: OvourageDoc? = null
    /**
     * Filters mForms; null is looked up as the empty string.
     */
    internal var mType: String? = null
    /**
     * Kept in the order of the spinner titles, so a selected position indexes straight back into
     * the list.
     */
    private var mSuppliers: List<Fournisseur> = ArrayList()
    private var mForms: List<Form> = ArrayList()
    /**
     * Pairs of id and name; only the id is stored, as the document's zoneId.
     */
    private var mPlaces: List<Pair<Long, String?>> = ArrayList()
    /**
     * Epoch ms of the chosen begin day. 0 means none and makes validate return without saving.
     */
    private var mBegin: Long = 0
    private var mEnd: Long = 0

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, doc: OvourageDoc?, type: String?): AddDocFragment {
            return AddDocFragment().apply {
                mOvourage = ovourage
                mDoc = doc
                mType = type
            }
        }

        /** Offers titles in spinner, in its own (light on dark) theme, with the selected one chosen (-1: the first). */
        @JvmStatic
        fun showChoices(spinner: Spinner, titles: List<String?>, selected: Int) {
            // Setting the adapter resets the selection, so the selection must be set after it.
            spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item, titles)
            // indexOfFirst gives -1 when the id is not in the list. The spinner then keeps its
            // first entry, if there is one.
            if (selected >= 0) spinner.setSelection(selected)
        }

        /** Shows date (epoch ms, 0 for none) in view; a tap picks another day, given to onSet. */
        @JvmStatic
        fun bindDate(view: TextView, date: Long, onSet: (Long) -> Unit) {
            // The calendar starts at now, so the picker opens on today when date is 0. The
            // listener captures this same calendar, so a later tap reopens on the last day picked.
            val calendar = Calendar.getInstance()
            if (date > 0) calendar.timeInMillis = date
            view.text = ListPageFragment.day(date)
            view.setOnClickListener {
                DatePickerDialog(view.context, DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    calendar.clear()
                    // The picker's month is zero-based like Calendar's, so it is passed through
                    // unchanged.
                    calendar.set(year, month, day)
                    view.text = ListPageFragment.day(calendar.timeInMillis)
                    // The callback gets the same ms value the view now shows.
                    onSet(calendar.timeInMillis)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }
    }

    /** The places the document may name, by id and name: the ouvrage's zones. */
    protected open fun getPlaces(): List<Pair<Long, String?>> {
        return ZoneTableAdapter.getInstance(IApplication.mInstance).getByOvourageId(mOvourage.id).map { it.id to it.name }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_ovourage_add_doc, container, false)
    }

    override fun initComponents() {
        val translations = TranslationsDataHelper.getInstance(IApplication.mInstance)
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_title).text = translations.getTranslation("crm_ouv_create_doc", "Créer un document").value
        mSuppliers = FournisseurTableAdapter.getInstance(IApplication.mInstance).getAll()
        // Forms are fetched by the ouvrage id as a string together with the type.
        mForms = FormTableAdapter.getInstance(IApplication.mInstance).getByProjectId(mOvourage.id.toString(), mType ?: "")
        mPlaces = getPlaces()
        // The preselection is -1 when doc is null or its supplier is no longer in the table.
        showChoices(view.findViewById(R.id.spSupplier), mSuppliers.map { it.name }, mSuppliers.indexOfFirst { it.id == mDoc?.fournisseurId })
        showChoices(view.findViewById(R.id.spForm), mForms.map { it.title }, mForms.indexOfFirst { it.id == mDoc?.formId })
        showChoices(view.findViewById(R.id.spItem), mPlaces.map { it.second }, mPlaces.indexOfFirst { it.first == mDoc?.zoneId })
        // Prefilling from doc lets an unchanged date pass validate's checks.
        mBegin = mDoc?.dateBegin ?: 0
        mEnd = mDoc?.dateEnd ?: 0
        view.findViewById<TextView>(R.id.tvBegin).hint = translations.getTranslation("begin_date", "Begin date").value
        view.findViewById<TextView>(R.id.tvEnd).hint = translations.getTranslation("end_date", "End date").value
        bindDate(view.findViewById(R.id.tvBegin), mBegin) { mBegin = it }
        bindDate(view.findViewById(R.id.tvEnd), mEnd) { mEnd = it }
        view.findViewById<Button>(R.id.btn_send).text = translations.getTranslation("validate", "Validate").value
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btn_send).setOnClickListener { validate() }
    }

    private fun validate() {
        val view = requireView()
        val fournisseur = mSuppliers.getOrNull(view.findViewById<Spinner>(R.id.spSupplier).selectedItemPosition)
        val form = mForms.getOrNull(view.findViewById<Spinner>(R.id.spForm).selectedItemPosition)
        // A spinner with an empty list reports position -1, so getOrNull gives null. The form then
        // returns silently, showing no message.
        if (fournisseur == null || form == null || mBegin == 0L || mEnd == 0L) {
            return
        }
        // A new document gets only the ouvrage and status 1. An existing doc keeps its own status.
        val doc = mDoc ?: OvourageDoc().apply {
            ovourageId = mOvourage.id
            status = 1
        }
        doc.formId = form.id
        doc.fournisseurId = fournisseur.id
        doc.fournisseurName = fournisseur.name
        // The place is optional: with no places it is stored as 0.
        doc.zoneId = mPlaces.getOrNull(view.findViewById<Spinner>(R.id.spItem).selectedItemPosition)?.first ?: 0
        doc.dateBegin = mBegin
        doc.dateEnd = mEnd
        // A document whose responseId is 0 is added as a row; any other is updated.
        if (doc.responseId == 0L) {
            DocumentTableAdapter.getInstance(IApplication.mInstance).add(doc)
        } else {
            DocumentTableAdapter.getInstance(IApplication.mInstance).update(doc)
        }
        // fragmentManager is null once detached; then nothing is popped.
        fragmentManager?.popBackStack()
    }
}
