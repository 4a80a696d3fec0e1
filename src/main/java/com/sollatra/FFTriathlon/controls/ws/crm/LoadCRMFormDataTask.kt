/*
 * Fetches five lists for one user from the CRM API and replaces each matching local table with its
 * list, in the order forms, questions, items, links, themes. Each finished table bumps a step
 * counter and publishes its percentage, which only an ExtendedApiListener receives.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context

import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormQuestionItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormQuestionLinkedItemTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.form.CRMFormThemeTableAdapter

import java.util.concurrent.Executor

/**
 * The CRM form fetch step of the CRM sync: the forms, their questions, items and question-item
 * links, and the themes. Progress is reported as a whole percentage of the steps; the steps run
 * one after another on the task's thread, so executor is not used.
 */
class LoadCRMFormDataTask(context: Context, listener: ApiListener<Any>, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    /**
     * Counts finished steps and is never reset, so it runs from 0 up to MAX_PROGRESS within one
     * call.
     */
    private var progress = 0

    /**
     * Each fetch runs before its table's clear, so a fetch that throws leaves that table and all
     * later ones as they were, while earlier tables already hold the new lists.
     */
    override fun callApiMethod(): Any {
        val forms = mApi.getCRMFormList(userId)
        CRMFormTableAdapter.getInstance(mContext).clear()
        CRMFormTableAdapter.getInstance(mContext).add(forms)
        stepDone()

        val questions = mApi.getCRMFormQuestion(userId)
        CRMFormQuestionTableAdapter.getInstance(mContext).clear()
        CRMFormQuestionTableAdapter.getInstance(mContext).add(questions)
        stepDone()

        val items = mApi.getCRMFormQuestionItem(userId)
        CRMFormQuestionItemTableAdapter.getInstance(mContext).clear()
        CRMFormQuestionItemTableAdapter.getInstance(mContext).add(items)
        stepDone()

        val linkedItems = mApi.getCRMFormQuestionLinkedItem(userId)
        CRMFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear()
        CRMFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItems)
        stepDone()

        // The theme list is fetched without the user id.
        val themes = mApi.getCRMThemeList()
        CRMFormThemeTableAdapter.getInstance(mContext).clear()
        CRMFormThemeTableAdapter.getInstance(mContext).add(themes)
        stepDone()

        return true
    }

    /**
     * With 5 steps each call adds 20: progress 1 gives round(20f) = 20, and progress 5 gives 100.
     */
    private fun stepDone() {
        progress++
        publishProgress(Math.round(progress * 100f / MAX_PROGRESS))
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // The varargs are typed Any, so the first value is checked to be an Int before it is
        // passed on.
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }

    companion object {
        /**
         * Must match the number of stepDone calls in callApiMethod, or the last step will not
         * publish 100.
         */
        private const val MAX_PROGRESS = 5
    }
}
