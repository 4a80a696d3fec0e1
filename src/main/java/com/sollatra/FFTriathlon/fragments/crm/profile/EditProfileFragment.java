/*
 * Builds the profile question screen. initComponents reads every profile question and stored
 * answer, attaches to each question the answers that match it, and passes them to the question
 * layout. A Save click runs SaveProfileQuestionsTask with the user id and the layout's current
 * answers. The fragment is the task's listener, so the task's open, success and error callbacks
 * drive the loading dialog. initComponents must run before any click or callback, because they use
 * the layout and the dialog it creates.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.SaveProfileQuestionsTask;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.views.formquestion.FormQuestionsLayout;

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;

import java.util.List;

/**
 * The form that edits the user's profile: the profile questions that the profile sync stored,
 * with their items and the answers stored. Save sends the answers (SaveProfileQuestionsTask) and
 * shows whether the server took them.
 */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    /**
     * Set in initComponents; the click, permission and answer paths all read it.
     */
    private FormQuestionsLayout mQuestionsLayout;

    /**
     * Created in initComponents and shown only while a save task runs.
     */
    private LoadingDialog mDialog;

    /** The profile edited is the user's own; the callers give no team. */
    public static EditProfileFragment newInstance(OvourageTeam team) {
        // The team argument is ignored, and each call returns a new fragment.
        return new EditProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_profile_edit, container, false);
    }

    @Override
    protected void initComponents() {
        List<FormQuestion> questions = ProfileFormQuestionTableAdapter.getInstance(IApplication.Companion.getMInstance()).getQuestions();
        List<FormQuestionItem> answers = ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll();
        // The sync stores the members' typed answers beside the user's own, each with its user.
        String userId = SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId();
        for (FormQuestion question : questions) {
            for (FormQuestionItem answer : answers) {
                // Answers are matched by question id, and kept when their user is null or the
                // current one. With user "12", an answer from "12" or with no user is kept and one
                // from "15" is dropped. The loop visits every answer once for each question.
                if (question.getId().equals(answer.getQuestionId()) && (answer.getUserId() == null || answer.getUserId().equals(userId))) {
                    question.addAnswer(answer);
                }
            }
        }
        mQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.layoutQuestions);
        mQuestionsLayout.setQuestions(questions, ((BaseActivity) getActivity()).getTextColor(), true);
        ((Button) getView().findViewById(R.id.btnSave)).setText(TranslationsDataHelper.getInstance(IApplication.Companion.getMInstance())
                .getTranslation("save", "Save").getValue());
        mDialog = new LoadingDialog(getActivity());
        // Not cancellable, so back cannot dismiss it while the task runs.
        mDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new task with the answers as they are at that moment.
        new SaveProfileQuestionsTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                mQuestionsLayout.getAnswers()).execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so that the question views get the outcome of the permission requests.
        mQuestionsLayout.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The task's start shows the loading dialog.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        mDialog.dismiss();
        TranslationsDataHelper translations = TranslationsDataHelper.getInstance(IApplication.Companion.getMInstance());
        // Only Boolean.TRUE counts as saved; null or any other value takes the not-saved branch.
        if (Boolean.TRUE.equals(data)) {
            ((BaseActivity) getActivity()).showAlert(translations.getTranslation("profile_saved", "Your profile has been saved").getValue());
            // The screen closes only after a successful save; on failure it stays open with its
            // answers.
            getFragmentManager().popBackStack();
        } else {
            ((BaseActivity) getActivity()).showAlert(translations.getTranslation("profile_not_saved", "Your profile could not be saved").getValue());
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exception) {
        // The dialog is dismissed before the error shows, and the form stays open.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
