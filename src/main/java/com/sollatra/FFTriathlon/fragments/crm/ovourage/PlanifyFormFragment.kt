/*
 * Adds a Send button to the ouvrage form screen. Questions load as in the base, with this planned
 * form's stored answers attached. Both Save and Send call the overriding save, which writes to the
 * planned-form tables, not the base's response tables. Send then runs SubmitOvourageTask on the
 * serial executor with the CRM user id, and a loading dialog shows while it runs. On success the
 * screen goes back; on error a network message shows and the screen stays.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.AsyncTask
import android.view.View
import android.widget.Button

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.ApiListener
import com.sollatra.FFTriathlon.controls.BaseTask
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormQuestionAnswersTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormTableAdapter
import com.sollatra.FFTriathlon.controls.ws.crm.SubmitOvourageTask
import com.sollatra.FFTriathlon.dialogs.LoadingDialog
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper

/**
 * Fills a planned maintenance form of the ouvrage. Save keeps its answers and moves it to the
 * forms not sent (status 1); Send also sends it now, which moves it to the forms sent today.
 */
class PlanifyFormFragment : FormFragment() {

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, form: Form): PlanifyFormFragment {
            // No type is set, since this save does not use one.
            return PlanifyFormFragment().apply {
                mOvourage = ovourage
                mForm = form
            }
        }
    }

    override fun initComponents() {
        // The base sets the title, questions and Save label first; only then is Send labelled and
        // shown.
        super.initComponents()
        val btnSend = requireView().findViewById<Button>(R.id.btnSend)
        btnSend.text = TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("send", "Send").value
        btnSend.visibility = View.VISIBLE
    }

    override fun loadQuestions(): List<FormQuestion> {
        val questions = super.loadQuestions()
        // Answers are read once for the form and split by question id. For example, answers for
        // questions 5, 5 and 7 give question 5 two answers, and a question with no answers gets an
        // empty list.
        val answers = PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).getByFormId(mForm.id)
        for (question in questions) {
            question.answers = answers.filter { it.questionId == question.id }.toMutableList()
        }
        return questions
    }

    override fun addListener() {
        // The base's Save listener calls this class's save and then goes back.
        super.addListener()
        requireView().findViewById<View>(R.id.btnSend).setOnClickListener {
            // The answers and status are written before the task starts.
            save()
            val loading = LoadingDialog(activity)
            SubmitOvourageTask(activity!!, object : ApiListener<Void> {
                override fun onConnectionOpen(task: BaseTask<*>?) {
                    loading.show()
                }

                override fun onConnectionSuccess(task: BaseTask<*>?, data: Any?) {
                    loading.dismiss()
                    // Null-safe because the fragment may be detached by the time the task ends.
                    activity?.onBackPressed()
                }

                override fun onConnectionError(task: BaseTask<*>?, e: Exception?) {
                    loading.dismiss()
                    (activity as BaseActivity?)?.showNetworkError()
                }
            }, SharedPreferenceHelper.getInstance(activity!!).crmUserId, AsyncTask.SERIAL_EXECUTOR).execute()
        }
    }

    override fun save() {
        // Answers are kept under the planned form's id, not under a response local id.
        PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).set(mQuestionsLayout.answers, mForm.id)
        // Status 1 is what Save sets, whether or not Send follows.
        PlanifyFormTableAdapter.getInstance(IApplication.mInstance).setStatus(mForm, 1)
    }
}
