package com.sollatra.FFTriathlon.controls.ws.crm

import android.content.Context
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.ExtendedApiListener
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormQuestionAnswersTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PointageTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.RequestTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ZoneTableAdapter
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executor

/**
 * Sends the ovourage rows waiting to be sent: zones, requests, documents, form responses with
 * their answers, filled maintenance forms with theirs, and pointages. Each row is marked sent as soon as the server took it, so a
 * failure part way leaves only the unsent rows for the next run.
 */
class SubmitOvourageTask(context: Context, listener: ApiListener<Void>?, internal var userId: String, internal var executor: Executor) :
        BaseCRMTask<Void>(context, listener) {
    private var progress: Int = 0
    private var maxProgress: Int = 1

    @Throws(Exception::class)
    override fun callApiMethod(): Void? {
        val zones = ZoneTableAdapter.getInstance(mContext).getZoneToSubmit()
        val requests = RequestTableAdapter.getInstance(mContext).getRequestToSubmit()
        val docs = DocumentTableAdapter.getInstance(mContext).getDocToSubmit()
        val forms = FormSaveTableAdapter.getInstance(mContext).getFormToSubmit()
        val planifyForms = PlanifyFormTableAdapter.getInstance(mContext).getByStatus(1)
        val pointages = PointageTableAdapter.getInstance(mContext).getByStatus(2)
        maxProgress = Math.max(1, zones.size + requests.size + docs.size + forms.size + planifyForms.size + pointages.size)

        for ((localId, zone) in zones) {
            mApi.addOvourageZone(zone, userId)
            ZoneTableAdapter.getInstance(mContext).setSent(localId)
            publishStep()
        }

        for ((localId, request) in requests) {
            mApi.addOvourageRequest(request, userId)
            RequestTableAdapter.getInstance(mContext).setSent(localId)
            publishStep()
        }

        // A "DO" document goes with its zone as item id, the others with it as zone id.
        for (doc in docs) {
            val isDocType = FormTableAdapter.getInstance(mContext).getByProjectId(doc.ovourageId.toString(), "DO")
                    .any { it.id == doc.formId }
            if (isDocType) {
                mApi.addOvourageDoc2(doc, userId)
            } else {
                mApi.addOvourageDoc(doc, userId)
            }
            DocumentTableAdapter.getInstance(mContext).setSent(doc.responseId)
            publishStep()
        }

        for ((localId, form) in forms) {
            val responseId = sendForm(form, DocFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(localId))
            FormSaveTableAdapter.getInstance(mContext).setSent(localId, responseId)
            publishStep()
        }

        for (form in planifyForms) {
            sendForm(form, PlanifyFormQuestionAnswersTableAdapter.getInstance(mContext).getByFormId(form.id))
            PlanifyFormTableAdapter.getInstance(mContext).setStatus(form, 2)
            publishStep()
        }

        // The rows keep no date, so the pointage goes with the time it is sent.
        for (team in pointages) {
            mApi.sendPointage(userId, team.ovourageId, Date().time, team)
            PointageTableAdapter.getInstance(mContext).setSent(team)
            publishStep()
        }
        return null
    }

    /**
     * Creates the response (a treatment when the form has a fill form), sends each answer by the
     * type of its question, then closes the response and returns its id.
     */
    private fun sendForm(form: Form, answers: List<FormQuestionItem>): Long {
        val isTrait = form.fillFormId != 0L
        val responseId = when {
            isTrait -> mApi.ovourageSaveFormTrait(form, userId)
            form.sectionId != 0L -> mApi.ovourageSaveForm2(form, userId)
            else -> mApi.ovourageSaveForm(form, userId)
        }

        // Answers of the questions inside a repeated section carry that section question's id
        // and the section number; each such section is created once on the server.
        val groups = HashMap<String, Long>()
        for (answer in answers) {
            val questionId = answer.questionId ?: continue
            val sectionQuestionId = answer.linkedQuestionId
            var groupId = 0L
            if (answer.sectionId != 0L && !sectionQuestionId.isNullOrEmpty()) {
                groupId = groups.getOrPut(sectionQuestionId + "/" + answer.sectionId) {
                    mApi.ouvrageFormGroupQuestionSave(responseId, sectionQuestionId)
                }
            }
            val type = FormQuestionTableAdapter.getInstance(mContext).getById(questionId)?.type
            val saved = when (type) {
                in ITEM_TYPES -> mApi.ouvrageFormItemSave(responseId, answer.id, groupId)
                in ANNUAIRE_TYPES -> mApi.ouvrageFormAnnuaireSave(questionId, responseId, answer.id, groupId)
                else -> mApi.ouvrageFormTextSave(responseId, questionId, answer.title, groupId)
            }
            if (!saved) {
                throw Exception("Answer to question $questionId of response $responseId not saved")
            }
        }

        if (isTrait) {
            mApi.ouvrageFormTraitSaveEnd(responseId, userId)
        } else {
            mApi.ouvrageFormSaveEnd(responseId, userId)
        }
        return responseId
    }

    private fun publishStep() {
        progress++
        publishProgress(Math.round(progress.toFloat() * 100f / maxProgress))
    }

    protected override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*>) {
            if (values[0] is Int) {
                (mListener as ExtendedApiListener<Void>).onUpdate(this, values[0] as Int)
            }
        }
    }

    companion object {
        /** Question types answered by choosing items. */
        private val ITEM_TYPES = setOf("CB", "TN", "CA", "CY", "IL", "CI")
        /** Question types answered by choosing people from the directory. */
        private val ANNUAIRE_TYPES = setOf("RU", "CU", "UU", "MU", "OU", "UM", "UN")
    }
}
