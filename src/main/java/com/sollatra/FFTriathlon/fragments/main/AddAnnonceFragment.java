/*
 * Collects a title and a text and sends them with AnnonceoWSControl.addAds, with this fragment as
 * the listener for the reply. The progress bar shows from onConnectionOpen until the reply or an
 * error comes back. The send button stays disabled from the tap until an error. The control is
 * cancelled when the fragment is destroyed.
 */
package com.sollatra.FFTriathlon.fragments.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

/**
 * The form of a new ad (title and text). Sending it shows AddAnnonceoResultFragment in its place.
 */
public class AddAnnonceFragment extends BaseFragment implements WebServiceCommunicatorListener {
    private EditText mEtTitle, mEtDescription;
    private View mBtnSend, mProgressBar;
    private AnnonceoWSControl mWebserviceControls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_annonce, container, false);
    }

    @Override
    protected void initComponents() {
        // One control serves every send from this fragment, and it is the one cancelled in
        // onDestroy.
        mWebserviceControls = new AnnonceoWSControl(getActivity(), this);
        mEtTitle = (EditText) getView().findViewById(R.id.et_title);
        mEtDescription = (EditText) getView().findViewById(R.id.et_description);
        mBtnSend = getView().findViewById(R.id.btn_send);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);
    }

    @Override
    protected void addListener() {
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mEtTitle.getText().toString().trim();
                // A title that is empty or only spaces puts an error on the field and sends
                // nothing; the description may be empty.
                if (TextUtils.isEmpty(title)) {
                    mEtTitle.setError(getString(R.string.ads_title));
                    return;
                }
                // Disabled before sending so that a second tap cannot send the same ad again while
                // the first request runs.
                mBtnSend.setEnabled(false);
                // The app code comes from the session, and the language is always fr.
                mWebserviceControls.addAds(new SessionManager(getActivity()).getAppCode(), title,
                        mEtDescription.getText().toString().trim(), "fr");
            }
        });
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message) {
        mProgressBar.setVisibility(View.GONE);
        // Enabled again so the user can retry the same form.
        mBtnSend.setEnabled(true);
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
        mProgressBar.setVisibility(View.GONE);
        // Only the ADD_ADS reply moves on. The button is left disabled because the form is
        // replaced.
        if (flag == WebServiceCommunicator.WebServiceFlag.ADD_ADS) {
            ((BaseActivity) getActivity()).setNewPage(new AddAnnonceoResultFragment());
        }
    }

    @Override
    public void onDestroy() {
        // Null when the fragment is destroyed before initComponents has run.
        if (mWebserviceControls != null)
            mWebserviceControls.cancel();
        super.onDestroy();
    }
}
