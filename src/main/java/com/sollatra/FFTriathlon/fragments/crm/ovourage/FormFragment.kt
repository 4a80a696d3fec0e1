/*
 * Shows the form's title and its questions in the question layout, then on Save writes the form
 * and its answers before leaving the screen. The factory fills the fields before the fragment is
 * shown, and initComponents must run before a Save click or a permission result, since both use
 * mQuestionsLayout. Subclasses can change where questions come from (loadQuestions) and how
 * answers are kept (save); the Save click calls whichever save is in force.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.sollatra.FFTriathlon.R
import com.sollatra.FFTriathlon.activities.base.BaseActivity
import com.sollatra.FFTriathlon.application.IApplication
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionTableAdapter
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFTriathlon.fragments.main.BaseFragment
import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.FormQuestion
import com.sollatra.FFTriathlon.objects.crm.Ovourage
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper
import com.sollatra.FFTriathlon.views.formquestion.FormQuestionsLayout

/**
 * Fills one of the ouvrage's forms of the given type (e.g. "SE", "MA"): its questions, answered
 * through the question views. Save keeps the response, waiting to be sent, with its answers
 * under the response's local id; the sync sends it.
 */
open class FormFragment : BaseFragment() {
    /**
     * Set only by the factories, not through fragment arguments; reading it before that throws.
     */
    internal lateinit var mOvourage: Ovourage
    /**
     * The caller's own object: newInstance stores the reference, and save changes its fields in
     * place.
     */
    internal lateinit var mForm: Form
    /**
     * Null keeps the form's own type when saving.
     */
    private var mType: String? = null
    /**
     * Protected so that a subclass's save can read the answers given.
     */
    protected lateinit var mQuestionsLayout: FormQuestionsLayout

    companion object {
        @JvmStatic
        fun newInstance(ovourage: Ovourage, form: Form, type: String?): FormFragment {
            return FormFragment().apply {
                mOvourage = ovourage
                mForm = form
                mType = type
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout holds tvTitle, layoutQuestions and btnSave, which initComponents and
        // addListener look up.
        return inflater.inflate(R.layout.fragment_crm_form, container, false)
    }

    override fun initComponents() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = mForm.title
        mQuestionsLayout = requireView().findViewById(R.id.layoutQuestions)
        // The host must be a BaseActivity for its text colour, or the cast throws.
        mQuestionsLayout.setQuestions(loadQuestions(), (activity as BaseActivity).getTextColor(), true)
        requireView().findViewById<Button>(R.id.btnSave).text =
                TranslationsDataHelper.getInstance(IApplication.mInstance).getTranslation("save", "Save").value
    }

    /** The form's questions, with the answers already given to them. */
    protected open fun loadQuestions(): List<FormQuestion> {
        // Looked up by the form's id; a subclass may add answers to the returned questions.
        return FormQuestionTableAdapter.getInstance(IApplication.mInstance).getQuestions(mForm.id)
    }

    override fun addListener() {
        requireView().findViewById<View>(R.id.btnSave).setOnClickListener {
            // Saving comes first so the rows are written before the screen is left.
            save()
            activity!!.onBackPressed()
        }
    }

    /** Keeps the response of this ouvrage and type, waiting to be sent, with its answers. */
    protected open fun save() {
        // The ouvrage id is stored as text, so id 42 becomes "42".
        mForm.projectId = mOvourage.id.toString()
        // For example, a type of "MA" replaces the form's type, while null leaves it as it was.
        mForm.type = mType ?: mForm.type
        mForm.responseDate = System.currentTimeMillis()
        // The response row is written first because its returned local id is what ties each answer
        // to it.
        val localId = FormSaveTableAdapter.getInstance(IApplication.mInstance).save(mForm, 1)
        for (answer in mQuestionsLayout.answers) {
            // Each answer is added with its own question id and the response's local id.
            DocFormQuestionAnswersTableAdapter.getInstance(IApplication.mInstance).add(answer, answer.questionId, localId)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwarded so that the question views get the outcome of the permission requests.
        mQuestionsLayout.onRequestPermissionsResult(requestCode, grantResults)
    }
}
