package com.sollatra.FFTriathlon.fragments.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.ws.crm.GetDigitalizrConfigTask;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

/**
 * The CRM's page of the dashboard once a CRM user is saved: who is logged in, and the way into the
 * CRM. Without a saved user it gives way to the login page, once the login config (SSO or form) is
 * fetched and saved.
 */
public class HomeFragment extends BaseFragment implements ApiListener<Object> {
    private static final String ARG_OPEN_CRM = "open_crm";

    /**
     * openCRM opens the CRM at once, as after a login.
     */
    public static HomeFragment newInstance(boolean openCRM) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_OPEN_CRM, openCRM);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_home, container, false);
    }

    @Override
    protected void initComponents() {
        Button open = (Button) getView().findViewById(R.id.btn_open_crm);
        open.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("menu_crm", "CRM").getValue());
        if (getArguments() != null && getArguments().getBoolean(ARG_OPEN_CRM)) {
            getArguments().putBoolean(ARG_OPEN_CRM, false);
            openCRM();
        }
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_open_crm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCRM();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String userName = SharedPreferenceHelper.getInstance(getActivity()).getCRMUserName();
        if (TextUtils.isEmpty(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId())) {
            new GetDigitalizrConfigTask(getActivity(), this).execute();
        } else {
            ((TextView) getView().findViewById(R.id.tv_username)).setText(userName);
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        showLoginPage();
    }

    /** Without a server the login page shows the config saved before. */
    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        showLoginPage();
    }

    private void showLoginPage() {
        if (isResumed()) {
            ((BaseActivity) getActivity()).setNewPage(new LoginFragment());
        }
    }

    private void openCRM() {
        startActivity(new Intent(getActivity(), CRMMainActivity.class));
    }
}
