/*
 * Uploads the locally stored certificate forms that getFormToSubmit returns, in order. Each form
 * is saved first to get a server response id. Its text, date, item and file answers are then sent
 * under that id, then the end call is made and the form is marked sent locally. Any refusal throws
 * and ends the task, and each finished form publishes a percentage that onProgressUpdate forwards
 * only to a listener able to take it.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormQuestionAnswersTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CertificateFormsTableAdapter
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import java.io.File
import java.util.concurrent.Executor

/**
 * Sends the certificate forms waiting to be sent: the form, then its text, date, item and file answers,
 * then its end; each sent form is marked sent. A refused form or answer stops the task there.
 */
class CertificateSaveFormsTask(context: Context, listener: ApiListener<Any>?, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any? {
        val userId = SharedPreferenceHelper.getInstance(mContext).crmUserId
        val forms = CertificateFormsTableAdapter.getInstance(mContext).getFormToSubmit()
        val answers = CertificateFormQuestionAnswersTableAdapter.getInstance(mContext)

        for ((index, form) in forms.withIndex()) {
            // The save carries the form's id, structure id and project id, with null as the last
            // argument. Its result is the response id the answers are sent under.
            val responseId = mApi.campaingFormSave(userId, form.id, form.structId, form.projectId, null)
            if (responseId == -1L) throw Exception("Form " + form.id + " was not saved")

            // The lookup uses the form's local responseId, while the send uses the id the server
            // returned.
            for (answer in answers.getByResponseId(form.responseId, CertificateFormQuestionAnswersTableAdapter.TYPE_TEXT))
                check(mApi.campaingFormTextSave(responseId, answer.questionId, answer.itemValue)) { "Answer not saved" }
            for (answer in answers.getByResponseId(form.responseId, CertificateFormQuestionAnswersTableAdapter.TYPE_DATE))
                check(mApi.campaingFormDateSave(responseId, answer.questionId, answer.itemValue)) { "Answer not saved" }
            for (answer in answers.getByResponseId(form.responseId, CertificateFormQuestionAnswersTableAdapter.TYPE_ITEM))
                // check throws IllegalStateException when the call returns false, ending the whole
                // task at this answer; item answers send only the answer's id.
                check(mApi.campaingFormItemSave(responseId, answer.id)) { "Answer not saved" }
            for (answer in answers.getByResponseId(form.responseId, CertificateFormQuestionAnswersTableAdapter.TYPE_FILE)) {
                val file = File(answer.itemValue)
                check(mApi.campaingFormFileSavebase64(responseId, answer.questionId, file.name, CreateBase64FromFile.getBase64FromFile(file))) { "Answer not saved" }
            }

            mApi.campaingFormSaveEnd(form.id, responseId)
            // Reached only after every answer and the end call went through, so a form that fails
            // keeps its waiting state.
            CertificateFormsTableAdapter.getInstance(mContext).setSent(form.responseId)
            // The percentage counts finished forms: 4 forms give 25, 50, 75 and 100, and an empty
            // list publishes nothing.
            publishProgress(Math.round((index + 1) * 100f / forms.size))
        }
        return null
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        // Only an Int first value is forwarded, and only to an ExtendedApiListener.
        if (mListener is ExtendedApiListener<*> && values[0] is Int)
            (mListener as ExtendedApiListener<Any>).onUpdate(this, values[0] as Int)
    }
}
