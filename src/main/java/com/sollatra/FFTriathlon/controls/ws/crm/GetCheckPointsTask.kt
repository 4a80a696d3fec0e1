/*
 * Refreshes three local tables for one structure by calling the API in a fixed order: checkpoints,
 * then checklists, then the checks of each fetched checklist. After each stage it publishes a
 * whole percentage of the three steps. onProgressUpdate passes these on to listeners that accept
 * updates. The checklist stage must run before the checks stage, because each checks request uses
 * the id and checkingId of a fetched checklist.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListCheckTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckPointTableAdapter
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

class GetCheckPointsTask (context: Context,
                          listener: ApiListener<Any>?,
                          private val ovourageId: Long,
                          private val team: ChecklistPlage,
                          private val structure: OvourageStructure,
                          private val date: Long
) : BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    internal var maxProgress = 3

    @Throws(Exception::class)
    override fun callApiMethod(): Boolean? {
        // Fetched before the old rows are removed, so a failing call leaves the stored checkpoints
        // in place.
        val checkpoints = mApi.crmGetOuvrageCheckPointList(structure.getId(), date, team.type)
        // Old rows are deleted by ovourageId, while the fetch is keyed by structure id, date and
        // team type.
        CheckPointTableAdapter.getInstance(IApplication.mInstance as Context).remove(ovourageId)
        CheckPointTableAdapter.getInstance(IApplication.mInstance as Context).add(checkpoints)
        // With maxProgress 3, the published values are 33, 67 and 100; for example, 2 * 100 / 3 =
        // 66.67 rounds to 67.
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        val checklistStatus = mApi.crmGetOuvrageCheckChecklistList(structure.getId(), date, team.type)
        CheckListTableAdapter.getInstance(IApplication.mInstance as Context).remove(ovourageId)
        CheckListTableAdapter.getInstance(IApplication.mInstance as Context).add(checklistStatus)
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))


        // This table is cleared completely before the checks are reloaded, rather than only for
        // ovourageId.
        CheckListCheckTableAdapter.getInstance(IApplication.mInstance as Context).clear()
        for (check in checklistStatus) {
            // Makes one API call per checklist, so an empty checklist result makes no calls and
            // leaves this table empty.
            val checkItems = mApi.crmGetOuvrageCheckListCheck(ovourageId, check.id, check.checkingId)
            CheckListCheckTableAdapter.getInstance(IApplication.mInstance as Context).add(checkItems)
        }
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))


        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only listeners that implement ExtendedApiListener receive the percentage, and only when
        // the first value is an Int.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }
}
