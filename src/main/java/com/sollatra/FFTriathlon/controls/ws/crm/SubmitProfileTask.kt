package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionAnswers2TableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSaveTableAdapter
import java.util.concurrent.Executor

/**
 * Sends the profile form responses saved here and waiting to be sent: each form is saved, its
 * answers are sent under the new response id, the form is closed and the response marked sent.
 */
class SubmitProfileTask(context: Context, listener: ApiListener<Any>?, private val userId: String, executor: Executor) : BaseCRMTask<Any>(context, listener) {
    private var progress = 0

    override fun callApiMethod(): Any? {
        val forms = FormSaveTableAdapter.getInstance(mContext).formToSubmit
        for ((saveId, form) in forms) {
            val responseId = mApi.profileSaveForm3(form, userId)
            // An answer naming an item is a choice; any other answer is its value as text.
            for (answer in FormQuestionAnswers2TableAdapter.getInstance(mContext).get(saveId)) {
                if (answer.id.isNullOrEmpty()) {
                    mApi.ouvrageFormTextSave(responseId, answer.questionId, answer.title, answer.sectionId)
                } else {
                    mApi.ouvrageFormItemSave(responseId, answer.id, answer.sectionId)
                }
            }
            mApi.profileFormSaveEnd(responseId, userId)
            FormSaveTableAdapter.getInstance(mContext).setSent(saveId)
            progress++
            publishProgress(Math.round(100f * progress / forms.size))
        }
        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
        }
    }
}
