/*
 * Runs six fetch-and-store steps in a fixed order on the task's thread. Five of them replace a
 * local table with one CRM call's list, and the sixth leaves storing to the call itself. After
 * each step, step() bumps the shared counter and publishes a percentage of maxProgress. A call
 * that throws stops the steps still to come, with earlier tables already replaced. The executor
 * argument is not read.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionLinkedItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormsTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateProjectListTableAdapter
import java.util.concurrent.Executor

/**
 * Replaces the stored certificate (campaign) projects, forms, questions, items and links with the
 * server's, and stores its date questions; forms waiting to be sent stay.
 */
class LoadCertificateDataTask(context: Context, listener: ApiListener<Any>?, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Equals the six step() calls. The published values run 17, 33, 50, 67, 83, 100; the first is
     * round(100/6)=round(16.67)=17.
     */
    private val maxProgress = 6
    private var progress = 0

    override fun callApiMethod(): Any? {
        // Each list is fetched before its table is cleared, so a throwing fetch keeps the old
        // rows.
        val projects = mApi.getCampaingProjectList(userId)
        CertificateProjectListTableAdapter.getInstance(mContext).clear()
        CertificateProjectListTableAdapter.getInstance(mContext).add(projects)
        step()

        val forms = mApi.getCampaingFormList(userId)
        // Only this table uses clearForUpdating instead of clear, and the fetched forms are added
        // tagged STATUS_LOADED.
        CertificateFormsTableAdapter.getInstance(mContext).clearForUpdating()
        CertificateFormsTableAdapter.getInstance(mContext).add(forms, CertificateFormsTableAdapter.STATUS_LOADED)
        step()

        val questions = mApi.getCampaingFormQuestion(userId)
        CertificateFormQuestionTableAdapter.getInstance(mContext).clear()
        CertificateFormQuestionTableAdapter.getInstance(mContext).add(questions)
        step()

        val items = mApi.getCampaingFormQuestionItem(userId)
        CertificateFormQuestionItemTableAdapter.getInstance(mContext).clear()
        CertificateFormQuestionItemTableAdapter.getInstance(mContext).add(items)
        step()

        val links = mApi.getCompaingFormQuestionLinkedItem(userId)
        CertificateFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        CertificateFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(links)
        step()

        // Stores its rows in CertificateCDDateListTableAdapter itself.
        mApi.getCampaingFormQuestionDateList(userId)
        // The date step still counts toward progress even though nothing is stored in this method.
        step()

        return null
    }

    /**
     * Increments then publishes; the fourth call gives round(400/6)=round(66.67)=67.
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
