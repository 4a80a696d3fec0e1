package com.sollatra.FFTriathlon.activities.crm;

import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;

/**
 * The CRM's lost-password screen, opened from the login page.
 */
public class ForgotPasswordActivity extends BaseActivity {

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
    }

    @Override
    protected void addListener() {
    }
}
