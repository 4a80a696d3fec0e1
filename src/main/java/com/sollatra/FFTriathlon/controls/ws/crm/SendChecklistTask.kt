/*
 * Uploads locally changed checklists and their changed items to the CRM API, then replaces the
 * stored action plans for one ovourageId and structure. Each checklist goes through three calls in
 * order: an insert that yields checkId, one item insert per updated item under that id, then an
 * end call. The local row is marked as sent only after the end call returns. Progress values are
 * passed on to the listener only when it is an ExtendedApiListener.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ActionPlanTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListCheckTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListTableAdapter
import com.sollatra.FFTriathlon.objects.crm.CheckList
import com.sollatra.FFTriathlon.objects.crm.ChecklistCheck
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

class SendChecklistTask (
        context: Context,
        listener: ApiListener<Any>?,
        private val ovourageId : Long,
        private val structure : OvourageStructure)
    : BaseCRMTask<Any>(context, listener) {

    internal var progress = 0
    internal var maxProgress = 1


    override fun callApiMethod(): Boolean {
        val checkListList = CheckListTableAdapter.getInstance(IApplication.mInstance!!).updatedCheckList
        for (checkList : CheckList in checkListList) {
            // The checkId returned here is needed by every item insert and by the end call, so
            // this insert must come first.
            val checkId = mApi.crmOuvrageCheckingInsert (checkList.id, checkList.team, checkList.startDate, checkList.endDate)
            val itemList = CheckListCheckTableAdapter.getInstance(IApplication.mInstance!!).getItemUpdated(checkList.id)
            for (item : ChecklistCheck in itemList) {
                mApi.crmOuvrageCheckingInsertItem(checkList.ovourageId, checkId, item)
            }
            mApi.crmOuvrageCheckingInsertEnd(checkId)
            // Sent: an end date of 0 takes it out of updatedCheckList.
            checkList.endDate = 0
            // If any call above throws, this save is skipped, so the checklist stays in
            // updatedCheckList and is sent again on the next run.
            CheckListTableAdapter.getInstance(IApplication.mInstance!!).update(checkList)
        }

        // The list is fetched before the local rows are removed, so a failed fetch leaves the old
        // action plans in place.
        val actionPlanList = mApi!!.crmGetOuvrageActionPlanList(ovourageId, this.structure.id)
        ActionPlanTableAdapter.getInstance(IApplication.mInstance!!).remove(ovourageId)
        ActionPlanTableAdapter.getInstance(IApplication.mInstance!!).add(actionPlanList)
        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only an Int first value is forwarded; any other kind of progress value is ignored.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }
}
