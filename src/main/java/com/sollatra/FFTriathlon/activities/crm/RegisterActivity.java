package com.sollatra.FFTriathlon.activities.crm;

import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;

/**
 * The CRM's registration screen, opened from the login page when registration is open.
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_register;
    }

    @Override
    protected void initComponents() {
        setNavTitle(mTATranslations.getTranslation("new_user", "New User").getValue());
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
