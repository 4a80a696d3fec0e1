package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.support.v7.widget.RecyclerView

import com.sollatra.FFTriathlon.adapters.crm.CRMRowAdapter
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.RequestTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ZoneTableAdapter
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.crm.Ovourage

/**
 * A tab of the ouvrage detail: what is stored for one kind and this ouvrage. For zones ("ZO") its
 * zones, then for zones and documents ("DO") the requests and the documents of that form type; for
 * another form type, or a dynamic section (sectionId), the responses saved or loaded, latest first.
 * A kind with no type nor section (scan, booking) has no stored rows.
 */
class OvourageKindFragment : ListPageFragment() {
    private lateinit var mOvourage: Ovourage
    private var mType: String? = null
    private var mSectionId: Long = 0

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, type: String?, sectionId: Long): OvourageKindFragment {
            return OvourageKindFragment().apply {
                mOvourage = ovourage
                mType = type
                mSectionId = sectionId
            }
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val context = IApplication.mInstance
        val type = mType
        val rows = ArrayList<Pair<String?, String?>>()
        if (mSectionId != 0L) {
            FormSaveTableAdapter.getInstance(context).getBySectionId(mOvourage.id, mSectionId).mapTo(rows) { getFormRow(it) }
        } else if (type == "ZO" || type == "DO") {
            if (type == "ZO") {
                ZoneTableAdapter.getInstance(context).getByOvourageId(mOvourage.id).mapTo(rows) { it.name to getDays(it.beginDate, it.endDate) }
            }
            val titles = FormTableAdapter.getInstance(context).getByProjectId(mOvourage.id.toString(), type).associate { it.id to it.title }
            RequestTableAdapter.getInstance(context).getByOvourageId(mOvourage.id, type).mapTo(rows) { titles[it.formId] to it.requestComment }
            DocumentTableAdapter.getInstance(context).getByType(type).filter { it.ovourageId == mOvourage.id }.mapTo(rows) {
                titles[it.formId] to join(", ", it.fournisseurName, getDays(it.dateBegin, it.dateEnd))
            }
        } else if (type != null) {
            FormSaveTableAdapter.getInstance(context).getByOvourageId(mOvourage.id, type).mapTo(rows) { getFormRow(it) }
        }
        return CRMRowAdapter(rows, { it.first }, { it.second })
    }

    private fun getFormRow(form: Form): Pair<String?, String?> = form.title to day(form.responseDate)
}
