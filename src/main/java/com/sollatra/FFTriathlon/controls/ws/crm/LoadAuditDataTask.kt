/*
 * Runs five fetch-and-store steps in a fixed order on the task's thread, and after each one
 * publishes the share of steps done through step(). The form list from the third step drives the
 * fourth, which fetches questions, items and links for each form id. A call that throws stops the
 * remaining steps, while tables from earlier steps stay replaced. The executor argument is not
 * read.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionLinkedItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormSaveTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormStructTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditProjectListTableAdapter
import java.util.concurrent.Executor

/**
 * Replaces the stored audit projects, structures, forms (with their questions, items and links) and
 * responses waiting for validation with the server's; forms waiting to be sent stay.
 */
class LoadAuditDataTask(context: Context, listener: ApiListener<Any>?, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Must match the five step() calls so the last one publishes 100; the values run 20, 40, 60,
     * 80, 100.
     */
    private val maxProgress = 5
    private var progress = 0

    override fun callApiMethod(): Any? {
        // Each step fetches before it clears, so a fetch that throws leaves that table's old rows
        // untouched.
        val projects = mApi.getAuditProjetList(userId)
        AuditProjectListTableAdapter.getInstance(mContext).clear()
        AuditProjectListTableAdapter.getInstance(mContext).add(projects)
        step()

        val structures = mApi.getAuditStructureList(userId)
        AuditFormStructTableAdapter.getInstance(mContext).clear()
        AuditFormStructTableAdapter.getInstance(mContext).add(structures)
        step()

        val forms = mApi.getAuditFormList(userId)
        // Only this table uses clearForUpdating rather than clear, and the fetched forms are added
        // tagged STATUS_LOADED.
        AuditFormTableAdapter.getInstance(mContext).clearForUpdating()
        AuditFormTableAdapter.getInstance(mContext).add(forms, AuditFormTableAdapter.STATUS_LOADED)
        step()

        // These three tables are cleared once, then appended to for each form. Question and link
        // rows are stored with form.id, item rows without it. Ten forms mean thirty requests
        // inside one progress step.
        AuditFormQuestionTableAdapter.getInstance(mContext).clear()
        AuditFormQuestionItemTableAdapter.getInstance(mContext).clear()
        AuditFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        for (form in forms) {
            AuditFormQuestionTableAdapter.getInstance(mContext).add(mApi.getAuditFormQuestion(form.id), form.id)
            AuditFormQuestionItemTableAdapter.getInstance(mContext).add(mApi.getAuditFormQuestionItem(form.id))
            AuditFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(mApi.getAuditFormQuestionLinkedItem(form.id), form.id)
        }
        step()

        val toValidate = mApi.getAuditValideFormList(userId)
        AuditFormSaveTableAdapter.getInstance(mContext).clear()
        AuditFormSaveTableAdapter.getInstance(mContext).add(toValidate)
        step()

        return null
    }

    /**
     * Increments the shared counter, then publishes round(progress*100/maxProgress); the third
     * call gives 3*100/5=60.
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
