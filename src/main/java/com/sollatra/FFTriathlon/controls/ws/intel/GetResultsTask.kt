/*
 * Fetches an intel's questions and all of its step-4 results with two calls under the same code.
 * It then attaches to each question the results whose questionId equals that question's id.
 */
package com.sollatra.FFTriathlon.controls.ws.intel

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ws.crm.BaseCRMTask
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion

/**
 * The questions of the intel that an access code opens, each holding its step-4 results.
 */
class GetResultsTask(context: Context, listener: ApiListener<Any>?, private val code: String) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): ArrayList<IntelQuestion> {
        val questions = mApi.intelExterneQuestionList(code)
        val results = mApi.intelExterneQuestionResponseResultList(code)
        for (question in questions) {
            // The whole result list is filtered once per question, so the work grows as questions
            // × results; a result matching no question is attached nowhere.
            question.responses.addAll(results.filter { it.questionId == question.id })
        }
        return questions
    }
}
