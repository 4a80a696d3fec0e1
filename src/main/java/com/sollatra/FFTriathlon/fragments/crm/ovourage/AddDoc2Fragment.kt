package com.sollatra.FFTriathlon.fragments.crm.ovourage

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc
import com.sollatra.FFTriathlon.objects.crm.Ovourage

/**
 * Creates a document of the ouvrage ("DO" forms); doc is the requested document, or null. The
 * same form as AddDocFragment, naming one of the ouvrage's structure items instead of a zone (the
 * sync sends it as the document's item).
 */
class AddDoc2Fragment : AddDocFragment() {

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

    override fun getPlaces(): List<Pair<Long, String?>> {
        return OvourageStructTableAdapter.getInstance(IApplication.mInstance).getByOvourageId(mOvourage.id).map { it.id to it.name }
    }
}
