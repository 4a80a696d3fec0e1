/*
 * Sends a lost-password request for the email typed in. A tap on send trims the field and starts
 * ForgotPasswordTask, with this activity as its ApiListener. An empty field shows a toast instead
 * of sending. The task's callbacks drive the screen: onConnectionOpen shows a loading dialog, and
 * success or error dismisses it and shows an alert. Labels and hints are translated, falling back
 * to the layout's own text.
 */
package com.sollatra.FFTriathlon.activities.crm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.ws.crm.ForgotPasswordTask;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;

/**
 * The CRM's lost-password screen, opened from the login page: the CRM mails the password of the
 * account of the email given.
 */
public class ForgotPasswordActivity extends BaseActivity implements ApiListener<Object> {
    private EditText mEdtEmail;
    private LoadingDialog mDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_forgot_password;
    }

    @Override
    protected void initComponents() {
        setNavTitle(mTATranslations.getTranslation("password_lost", "Password lost").getValue());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEdtEmail = (EditText) findViewById(R.id.edt_email);
        // The layout's hint is the translation fallback, so a missing key keeps the XML text.
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        Button send = (Button) findViewById(R.id.btn_send);
        send.setText(mTATranslations.getTranslation("send", send.getText().toString()).getValue());
        mDialog = new LoadingDialog(this);
        // The dialog cannot be dismissed by the user, so it stays up until a task callback
        // dismisses it.
        mDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEdtEmail.getText().toString().trim();
                // Input of only spaces trims to length 0 and gets the toast. No format check is
                // made before sending.
                if (email.length() > 0) {
                    new ForgotPasswordTask(ForgotPasswordActivity.this, ForgotPasswordActivity.this, email).execute();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, mTATranslations.getTranslation("alert_email", "Please input email!").getValue(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        mDialog.dismiss();
        // Only a Boolean true counts as sent; false, null or any other object gives the
        // unknown-email alert.
        if (Boolean.TRUE.equals(data)) {
            showAlert(mTATranslations.getTranslation("password_sent", "Your password has been sent to your email").getValue());
        } else {
            showAlert(mTATranslations.getTranslation("email_unknown", "No account has this email").getValue());
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        showNetworkError();
    }
}
