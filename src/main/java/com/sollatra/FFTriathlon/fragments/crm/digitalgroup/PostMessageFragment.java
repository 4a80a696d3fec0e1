/*
 * Compose screen that posts one new message to a digital group and then returns to the previous
 * screen. The group id comes from mData, set through newInstance, and the user id comes from
 * shared preferences. While AddDigitalMessageTask runs, a non-cancelable loading dialog is shown.
 * On success the text is cleared and the back stack is popped. On error the dialog closes, the
 * host shows a network error, and the typed text is kept.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.ws.crm.AddDigitalMessageTask;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

public class PostMessageFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    EditText mEdtMessage;

    private LoadingDialog mDialog;

    View mView;

    DigitalGroup mData;

    public static PostMessageFragment newInstance(DigitalGroup data) {
        PostMessageFragment fragment = new PostMessageFragment();
        fragment.mData = data;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reuses the cached view, so a recreated view keeps the typed text.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_digital_add_message, container, false);
        }
        return mView;
    }

    /**
     * Relies on getView(), so it must run after onCreateView. The button label and hint come from
     * translations looked up with the keys "post" and "comment".
     */
    protected void initComponents() {
        mEdtMessage = (EditText)getView().findViewById(R.id.edt_message);
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        ((Button)getView().findViewById(R.id.btn_send)).setText(TranslationsDataHelper
                .getInstance(IApplication.Companion.getMInstance()).getTranslation("post", "Post").getValue());
        mEdtMessage.setHint(TranslationsDataHelper.getInstance(IApplication.Companion.getMInstance())
                .getTranslation("comment", "Comment").getValue());
    }

    public void loadData() {
        super.loadData();
    }

    protected void addListener() {
        getView().findViewById(R.id.btn_send).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // The trimmed text is sent, and blank or whitespace-only input sends nothing.
                if (mEdtMessage.getText().toString().trim().length() > 0) {
                    new AddDigitalMessageTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                            mData.getId(), mEdtMessage.getText().toString().trim()).execute();
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        mDialog.dismiss();
        mEdtMessage.setText("");
        // Popping the back stack leaves this screen and shows whatever fragment was below it.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exception) {
        // Requires a BaseActivity host. The typed text is left in place so the user can try again.
        mDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }
}
