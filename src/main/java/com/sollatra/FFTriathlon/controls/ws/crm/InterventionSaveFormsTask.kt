/*
 * Works on the task's thread. It reads the CRM user id and the forms to submit from local storage.
 * For each form it asks the server for a response id, uploads that form's stored answers against
 * it, closes the form, marks it sent locally and publishes a percentage. The local form.responseId
 * selects the stored answers and the sent flag, while the id returned by interventionSaveForm keys
 * every upload. The executor argument is not read.
 */
package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormQuestionAnswersTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.comercial.InterventionFormsTableAdapter
import com.sollatra.FFTriathlon.utils.CreateBase64FromFile
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import java.io.File
import java.util.concurrent.Executor

/**
 * Sends the intervention forms waiting to be sent: the form, then its text, date, item and file answers,
 * then its end; each sent form is marked sent. A refused form or answer stops the task there.
 */
class InterventionSaveFormsTask(context: Context, listener: ApiListener<Any>?, executor: Executor) : BaseCRMTask<Any>(context, listener) {

    override fun callApiMethod(): Any? {
        val userId = SharedPreferenceHelper.getInstance(mContext).crmUserId
        val forms = InterventionFormsTableAdapter.getInstance(mContext).getFormToSubmit()
        val answers = InterventionFormQuestionAnswersTableAdapter.getInstance(mContext)

        for ((index, form) in forms.withIndex()) {
            val responseId = mApi.interventionSaveForm(userId, form.id, form.structId, form.scanResult, form.themeId)
            // A -1 reply is treated as not saved. Throwing leaves this form and every later one
            // unsent, while earlier forms keep their sent mark.
            if (responseId == -1L) throw Exception("Form " + form.id + " was not saved")

            for (answer in answers.getByResponseId(form.responseId, InterventionFormQuestionAnswersTableAdapter.TYPE_TEXT))
                // check throws IllegalStateException on a false reply, so this form is never
                // marked sent. Nothing here undoes answers already uploaded for it.
                check(mApi.auditSaveFormText(responseId, answer.questionId, answer.itemValue)) { "Answer not saved" }
            for (answer in answers.getByResponseId(form.responseId, InterventionFormQuestionAnswersTableAdapter.TYPE_DATE))
                check(mApi.auditSaveFormDate(responseId, answer.questionId, answer.itemValue)) { "Answer not saved" }
            for (answer in answers.getByResponseId(form.responseId, InterventionFormQuestionAnswersTableAdapter.TYPE_ITEM))
                // Item answers send the stored answer's own id, not a question id and value.
                check(mApi.auditSaveFormItems(responseId, answer.id)) { "Answer not saved" }
            for (answer in answers.getByResponseId(form.responseId, InterventionFormQuestionAnswersTableAdapter.TYPE_FILE)) {
                // For file answers itemValue holds a path; the file is read into Base64 and sent
                // under its own name.
                val file = File(answer.itemValue)
                check(mApi.auditSaveFormFileSavebase64(responseId, answer.questionId, file.name, CreateBase64FromFile.getBase64FromFile(file))) { "Answer not saved" }
            }

            mApi.interventionFormEnd(form.id, responseId)
            // Reached only after every answer upload and the end call for this form.
            InterventionFormsTableAdapter.getInstance(mContext).setSent(form.responseId)
            // With 4 forms, the third pass (index 2) publishes round(3*100/4)=75. An empty list
            // skips the loop, so nothing is published and nothing is divided.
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
