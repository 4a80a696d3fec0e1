/*
 * Sends each locally updated action plan to the CRM API in turn, publishing progress after each
 * one. It then reloads the plan list for ovourageId and structureId and replaces the local rows
 * for ovourageId with the result.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.application.IApplication.Companion.mInstance
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ActionPlanTableAdapter

class SendActionPlanTask(context: Context, listener: ApiListener<Any>?, private val ovourageId: Long, private val structureId: Long) : BaseCRMTask<Any>(context, listener) {
    internal var progress = 0
    internal var maxProgress = 1

    override fun callApiMethod(): Boolean? {
        val plans = ActionPlanTableAdapter.getInstance(mInstance).updatedActionPlan

        // One extra step is counted for the reload, which publishes nothing. So with 3 plans the
        // updates report 25, 50 and 75, and with no plans no progress is sent.
        maxProgress = plans.size + 1

        for (plan in plans) {
            mApi.crmOuvrageActionPlanUpdate(plan)
            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))
        }

        val actionPlans = mApi.crmGetOuvrageActionPlanList(ovourageId, structureId)
        // Local plans for this ovourage are removed only after every update and the fetch have
        // returned, and are then replaced with the server's list.
        ActionPlanTableAdapter.getInstance(mInstance).remove(ovourageId)
        ActionPlanTableAdapter.getInstance(mInstance).add(actionPlans)
        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values);
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }

}
