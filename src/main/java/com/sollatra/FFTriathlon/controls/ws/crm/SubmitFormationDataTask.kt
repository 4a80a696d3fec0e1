package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.formation.DRAnswer3TableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormEventTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionAnswers3TableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.ProfileFormResponseTableAdapter
import java.util.concurrent.Executor

/**
 * Sends the formation form responses waiting to be sent: each form is saved, its answers and
 * data-repository answers are sent under the new response id, the form is closed and the
 * response is marked sent. Formation messages are stored only as fetched (AdsMessage holds no
 * text), so none wait to be sent.
 */
class SubmitFormationDataTask(
    context: Context,
    listener: ApiListener<Any?>,
    private val userId: String,
    private val executor: Executor
) : BaseCRMTask<Any?>(context, listener) {
    private var progress = 0
    private var maxProgress = 1

    override fun callApiMethod(): Any? {
        val responses = ProfileFormResponseTableAdapter.getInstance(mContext).getToSubmit()
        maxProgress = Math.max(responses.size, 1)
        for (form in responses) {
            val localId = form.responseId ?: continue
            val periodId = FormEventTableAdapter.getInstance(mContext).getPeriodId(form.eventId, form.id)
            val responseId = mApi.formationFormSave(form, userId, periodId)
            // An answer naming an item is a choice; any other answer is its value as text.
            for (answer in FormQuestionAnswers3TableAdapter.getInstance(mContext).get(localId.toLong())) {
                if (answer.id.isNullOrEmpty()) {
                    mApi.ouvrageFormTextSave(responseId, answer.questionId, answer.title, answer.sectionId)
                } else {
                    mApi.ouvrageFormItemSave(responseId, answer.id, answer.sectionId)
                }
            }
            for (dr in DRAnswer3TableAdapter.getInstance(mContext).get(localId)) {
                mApi.dynamicFormDataRepositoryQuestionSave(
                    userId, responseId, dr.questId.toString(), dr.responseQuestId, dr.columnName,
                    dr.columnDisplayName, dr.value, dr.defaultValue, 0.0, false, 0.0, 0.0
                )
            }
            mApi.formationFormEnd(responseId, userId)
            ProfileFormResponseTableAdapter.getInstance(mContext).updateStatus(localId, true)
            progress++
            publishProgress(Math.round(100f * progress / maxProgress))
        }
        return true
    }

    override fun onProgressUpdate(vararg values: Any?) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any?>).onUpdate(this, values[0] as Int)
        }
    }
}
