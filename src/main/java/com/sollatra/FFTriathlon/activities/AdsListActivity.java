/*
 * Opens an AdsListFragment for the theme and sub-theme passed as the "theme" and "subTheme"
 * extras, titled with the sub-theme's title. It uses BaseActivity's layout, title and back-button
 * hooks.
 */
package com.sollatra.FFTriathlon.activities;

import android.os.Bundle;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.fragments.main.AdsListFragment;
import com.sollatra.FFTriathlon.objects.SubTheme;

public class AdsListActivity extends BaseActivity implements View.OnClickListener {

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
		SubTheme subTheme = (SubTheme) getIntent().getSerializableExtra("subTheme");

		// The "subTheme" extra must be present; if it is null, getTitle throws a
		// NullPointerException.
		setNavTitle(subTheme.getTitle());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		AdsListFragment fragment = new AdsListFragment();
		// Both themes are handed to the fragment before setNewPage attaches it.
		fragment.setTheme(theme);
		fragment.setSubTheme(subTheme);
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

		switch (v.getId()) {
			case R.id.imv_menu:
				finish();
				break;
		}
	}
}
