/*
 * Reuses the profile FormFragment's flow and overrides only where it reads and writes questions,
 * answers and responses, using the formation tables here. getSaveId finds a pending response that
 * matches the form's id and response date, and getAnswers loads that response's answers.
 * saveResponse stores the form, and saveAnswers replaces a response's answers by removing them and
 * then adding the new ones.
 */
package com.sollatra.FFTriathlon.fragments.crm.formation

import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionAnswers3TableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.formation.ProfileFormResponseTableAdapter
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * Fills one formation group's form as the profile's form screen does, from and into the formation
 * tables: the response waits there, its date as its id, for the sync's formation send step.
 */
class FormFragment : com.sollatra.FFTriathlon.fragments.crm.profile.FormFragment() {

    companion object {
        @JvmStatic
        fun newInstance(form: Form): FormFragment {
            return FormFragment().apply { mForm = form }
        }
    }

    /**
     * Example: a form with id 7 matching a pending response on the same date gives that response's
     * id as a Long; with no match, the result is 0.
     */
    override fun getSaveId(): Long = ProfileFormResponseTableAdapter.getInstance(IApplication.mInstance).getToSubmit()
            .firstOrNull { it.id == mForm.id && it.responseDate == mForm.responseDate }?.responseId?.toLong() ?: 0L

    override fun getAnswers(saveId: Long): List<FormQuestionItem> =
            FormQuestionAnswers3TableAdapter.getInstance(IApplication.mInstance).get(saveId)

    /**
     * The 0 and false are passed to getQuestions as they stand.
     */
    override fun getQuestions() = FormQuestionTableAdapter.getInstance(IApplication.mInstance).getQuestions(mForm.id, 0, false)

    override fun saveResponse(): Long = ProfileFormResponseTableAdapter.getInstance(IApplication.mInstance).save(mForm)

    override fun saveAnswers(saveId: Long, answers: List<FormQuestionItem>) {
        // Removing first means a second save leaves one set of answers, not two.
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.mInstance).remove(saveId)
        FormQuestionAnswers3TableAdapter.getInstance(IApplication.mInstance).add(answers, saveId)
    }
}
