/*
 * Hosts an AddAnnonceFragment as the single page of a screen built through BaseActivity's hooks:
 * initLayout supplies the layout, and initComponents sets the bar title, a back button and the
 * fragment.
 */
package com.sollatra.FFTriathlon.activities;

import android.os.Bundle;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.fragments.main.AddAnnonceFragment;

public class AddAdsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_store;
    }

    @Override
    protected void initComponents() {
        // The title comes from the TabAnnonce config, with the menu_annonce translation passed as
        // the second argument.
        setNavTitle(mTAConfigs.getConfig("TabAnnonce", mTATranslations.getTranslation("menu_annonce", "menu_annonce").getValue()));
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AddAnnonceFragment fragment = new AddAnnonceFragment();
        setNewPage(fragment);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide animation makes closing look like a step back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

        // Only the imv_menu id is handled; clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.imv_menu:
                finish();
                break;
        }
    }
}
