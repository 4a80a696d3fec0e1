package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.cab.CABFormQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.cab.CABFormQuestionLinkedItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.cab.CABFormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.cab.CABFormResponseTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.cab.CABFormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.cab.CABTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.cab.CABThemeTableAdapter

import java.util.concurrent.Executor

/**
 * The CAB fetch step of the CRM sync: the user's CABs, the CAB forms with their questions, items,
 * question-item links and themes, and the user's form responses. Progress is reported as a whole
 * percentage of the steps; the steps run one after another on the task's thread, so executor is
 * not used.
 */
class LoadCABDataTask(context: Context, listener: ApiListener<Any>, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    private var progress = 0

    override fun callApiMethod(): Any {
        val cabs = mApi.getCAB(userId)
        CABTableAdapter.getInstance(mContext).clear()
        CABTableAdapter.getInstance(mContext).add(cabs)
        stepDone()

        val forms = mApi.getCABFormList(userId)
        CABFormTableAdapter.getInstance(mContext).clear()
        CABFormTableAdapter.getInstance(mContext).add(forms)
        stepDone()

        val questions = mApi.getCABFormQuestion(userId)
        CABFormQuestionTableAdapter.getInstance(mContext).clear()
        CABFormQuestionTableAdapter.getInstance(mContext).add(questions)
        stepDone()

        val items = mApi.getCABFormQuestionItem(userId)
        CABFormQuestionItemTableAdapter.getInstance(mContext).clear()
        CABFormQuestionItemTableAdapter.getInstance(mContext).add(items)
        stepDone()

        val linkedItems = mApi.getCABFormQuestionLinkedItem(userId)
        CABFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        CABFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItems)
        stepDone()

        val themes = mApi.getCABThemeList()
        CABThemeTableAdapter.getInstance(mContext).clear()
        CABThemeTableAdapter.getInstance(mContext).add(themes)
        stepDone()

        // FormStep declares no members, so nothing of the step list is stored.
        mApi.getCABFormStep(userId)
        stepDone()

        val responses = mApi.getCABFormResponse(userId)
        CABFormResponseTableAdapter.getInstance(mContext).clear()
        CABFormResponseTableAdapter.getInstance(mContext).add(responses)
        stepDone()

        return true
    }

    private fun stepDone() {
        progress++
        publishProgress(Math.round(progress * 100f / MAX_PROGRESS))
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // values[0] is the percentage given to publishProgress. Only ExtendedApiListener receives
        // it.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }

    companion object {
        private const val MAX_PROGRESS = 8
    }
}
