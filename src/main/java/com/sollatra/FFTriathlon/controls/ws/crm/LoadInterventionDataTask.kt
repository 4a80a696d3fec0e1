/*
 * Runs the intervention sync as five ordered steps inside callApiMethod, publishing 20, 40, 60, 80
 * and 100 percent as they finish. Each of the first four steps fetches one list for userId and
 * then swaps it into its local table. The forms list from the fourth step drives the fifth, which
 * asks the server for each form's questions, items and linked items by form id. onProgressUpdate
 * passes each percentage on when the listener is an ExtendedApiListener, and the executor argument
 * is never kept.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionLinkedItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormStructTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormsTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionProjectTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionThemeTableAdapter
import java.util.concurrent.Executor

/**
 * Replaces the stored intervention projects, structures, themes and forms to fill (with their
 * questions, items and links, read through the shared AppForm calls) with the server's; forms
 * waiting to be sent stay.
 */
class LoadInterventionDataTask(context: Context, listener: ApiListener<Any>?, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Must equal the number of step() calls in callApiMethod so the last one reports 100; five
     * steps give 20, 40, 60, 80, 100.
     */
    private val maxProgress = 5
    private var progress = 0

    /**
     * Each list is fetched before its table is cleared, so a fetch that throws ends the task with
     * that table's old rows still in place and the earlier tables already replaced; the result is
     * null whatever was stored.
     */
    override fun callApiMethod(): Any? {
        val projects = mApi.getInterventionProjectList(userId)
        InterventionProjectTableAdapter.getInstance(mContext).clear()
        InterventionProjectTableAdapter.getInstance(mContext).add(projects)
        step()

        val structures = mApi.getInterventionStructureList(userId)
        InterventionFormStructTableAdapter.getInstance(mContext).clear()
        InterventionFormStructTableAdapter.getInstance(mContext).add(structures)
        step()

        val themes = mApi.getInterventionTheme(userId)
        InterventionThemeTableAdapter.getInstance(mContext).clear()
        InterventionThemeTableAdapter.getInstance(mContext).add(themes)
        step()

        val forms = mApi.getInterventionFormListToFill(userId)
        // Unlike the other tables, forms are not wholly cleared here; the fetched ones are added
        // with STATUS_LOADED.
        InterventionFormsTableAdapter.getInstance(mContext).clearForUpdating()
        InterventionFormsTableAdapter.getInstance(mContext).add(forms, InterventionFormsTableAdapter.STATUS_LOADED)
        step()

        // The three question tables are emptied once before the loop, not per form, so rows from
        // every form build up together; an empty forms list leaves all three empty.
        InterventionFormQuestionTableAdapter.getInstance(mContext).clear()
        InterventionFormQuestionItemTableAdapter.getInstance(mContext).clear()
        InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        for (form in forms) {
            // Questions and linked items are stored with form.id to tie them to their form, while
            // items are added without it.
            InterventionFormQuestionTableAdapter.getInstance(mContext).add(mApi.getAuditFormQuestion(form.id), form.id)
            InterventionFormQuestionItemTableAdapter.getInstance(mContext).add(mApi.getAuditFormQuestionItem(form.id))
            InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(mApi.getAuditFormQuestionLinkedItem(form.id), form.id)
        }
        step()

        return null
    }

    /**
     * Bumps the step count and publishes the rounded percentage; the third call gives round(3 *
     * 100 / 5) = 60.
     */
    private fun step() {
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only an Int first value is forwarded, and only to an ExtendedApiListener.
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }
}
