/*
 * Replaces the stored action plans for one ovourageId with a list fetched from the API for that
 * ovourageId and structure, then returns true. Progress values that reach onProgressUpdate are
 * passed on only to listeners that implement ExtendedApiListener.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ActionPlanTableAdapter
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

class GetChecklistActionPlanTask (context: Context,
                                  listener: ApiListener<Any>?,
                                  private val ovourageId: Long,
                                  private val structure: OvourageStructure) : BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    internal var maxProgress = 1

    @Throws(Exception::class)
    override fun callApiMethod(): Boolean? {
        // The fetch runs first, so if it throws, the existing rows are not removed.
        val actionPlans = mApi.crmGetOuvrageActionPlanList(ovourageId, structure.getId())
        // Deletes only the rows for this ovourageId before the fresh list is added, so plans for
        // other ovourageIds are kept.
        ActionPlanTableAdapter.getInstance(IApplication.mInstance as Context).remove(ovourageId)
        ActionPlanTableAdapter.getInstance(IApplication.mInstance as Context).add(actionPlans)
        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Plain ApiListener listeners and values that are not Int are ignored.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }
}
