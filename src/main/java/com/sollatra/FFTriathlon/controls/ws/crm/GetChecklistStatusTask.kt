/*
 * Replaces the stored checklist statuses for one ovourageId with those fetched from the API for
 * the structure, date and team type. callApiMethod fetches first, deletes the old rows for
 * ovourageId, then adds the new ones and returns true. onProgressUpdate passes integer progress on
 * to listeners that implement ExtendedApiListener.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistStatusTableAdapter
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

class GetChecklistStatusTask (context: Context,
                              listener: ApiListener<Any>?,
                              private val ovourageId: Long,
                              private val team: ChecklistPlage,
                              private val structure: OvourageStructure,
                              private val date: Long): BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    internal var maxProgress = 1

    @Throws(Exception::class)
    override fun callApiMethod(): Boolean? {
        // Because the fetch comes before the removal, an exception from the API leaves the
        // previous statuses stored.
        val checklistStatus = mApi.crmGetOuvrageChecklistStatutList(structure.getId(), date, team.type)
        // Rows are removed by ovourageId, even though the fetch is keyed by structure id, date and
        // team type.
        ChecklistStatusTableAdapter.getInstance(IApplication.mInstance as Context).remove(ovourageId)
        ChecklistStatusTableAdapter.getInstance(IApplication.mInstance as Context).add(checklistStatus)
        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Any other listener type, or a first value that is not an Int, gets no update.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }
}
