/*
 * Opens an AdsSubThemesFragment for the theme passed as the "theme" extra, titled with that
 * theme's title, through BaseActivity's layout, title and back-button hooks.
 */
package com.sollatra.FFTriathlon.activities;

import android.os.Bundle;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.fragments.main.AdsSubThemesFragment;
import com.sollatra.FFTriathlon.objects.SubTheme;

public class AdsSubThemeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	protected void initComponents() {

		SubTheme theme = (SubTheme) getIntent().getSerializableExtra("theme");
		// The "theme" extra must be present; if it is null, getTitle throws a
		// NullPointerException.
		setNavTitle(theme.getTitle());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		AdsSubThemesFragment fragment = new AdsSubThemesFragment();
		// The theme is set before setNewPage attaches the fragment.
		fragment.setTheme(theme);
		setNewPage(fragment);
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imv_menu:
				finish();
				break;
		}
	}
}
