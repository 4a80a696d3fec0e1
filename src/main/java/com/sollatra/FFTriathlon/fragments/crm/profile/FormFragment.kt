package com.sollatra.FFTriathlon.fragments.crm.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionAnswers2TableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSaveTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.FormQuestionItem
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.formquestion.FormQuestionsLayout

/**
 * Fills one profile form, for a team member's group (null for the user); isSignal is true for the
 * signal forms that the digital group's action button opens. Its questions are answered through
 * the question views; Save keeps the response with its answers, waiting for the sync's profile
 * send step. A response saved here and not sent opens with its answers and is saved over.
 * The formation FormFragment reads and keeps its forms in the formation tables instead.
 */
open class FormFragment : BaseFragment() {
    protected lateinit var mForm: Form
    private var mTeam: OvourageTeam? = null
    private var mIsSignal = false
    private lateinit var mQuestionsLayout: FormQuestionsLayout
    /** The save id of the response shown, 0 until it is saved. */
    private var mSaveId = 0L

    companion object {
        @JvmStatic
        fun newInstance(form: Form, team: OvourageTeam?, isSignal: Boolean): FormFragment {
            return FormFragment().apply {
                mForm = form
                mTeam = team
                mIsSignal = isSignal
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crm_form, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mForm.title
        mSaveId = getSaveId()
        val answers = getAnswers(mSaveId)
        val questions = getQuestions()
        for (question in questions) {
            question.answers = answers.filter { it.questionId == question.id }.toMutableList()
        }
        mQuestionsLayout = requireView().findViewById(R.id.layoutQuestions)
        mQuestionsLayout.setQuestions(questions, (activity as BaseActivity).getTextColor(), true)
        requireView().findViewById<Button>(R.id.btnSave).text =
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("save", "Save").value
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btnSave).setOnClickListener {
            save()
            activity!!.onBackPressed()
        }
    }

    private fun save() {
        if (mSaveId == 0L) {
            mTeam?.let { mForm.projectId = it.ovourageId.toString() }
            mForm.responseDate = System.currentTimeMillis()
            mSaveId = saveResponse()
        }
        saveAnswers(mSaveId, mQuestionsLayout.answers)
    }

    /** The save id of the response to this form saved here and not sent, or 0. */
    protected open fun getSaveId(): Long = FormSaveTableAdapter.getInstance(IApplication.mInstance).getSaveId(mForm)

    protected open fun getAnswers(saveId: Long): List<FormQuestionItem> =
            FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).get(saveId)

    /** The form's questions, each with the items it offers. */
    protected open fun getQuestions(): List<FormQuestion> =
            FormQuestionTableAdapter.getInstance(IApplication.mInstance).getQuestions(mForm.id, 0, false)

    /** Keeps the response, waiting to be sent, and returns its save id. */
    protected open fun saveResponse(): Long =
            FormSaveTableAdapter.getInstance(IApplication.mInstance).save(mForm, FormSaveTableAdapter.STATUS_TO_SUBMIT)

    /** Keeps the answers under the save id, in place of those kept before. */
    protected open fun saveAnswers(saveId: Long, answers: List<FormQuestionItem>) {
        FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).remove(saveId)
        FormQuestionAnswers2TableAdapter.getInstance(IApplication.mInstance).add(answers, saveId)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mQuestionsLayout.onRequestPermissionsResult(requestCode, grantResults)
    }

    /** Whether back may leave the form; what is not saved is dropped, so it always may. */
    fun onBack(): Boolean = true
}
