/*
 * Shows the top-level ad themes under an "add ad" header button. Themes come from the local table,
 * or from the web service when the table is empty, in which case they are stored with their order
 * before being shown. Tapping a theme opens the sub-theme screen for it, and the header button
 * opens the ad creation screen. The header shifts every list position by one, which the item click
 * handler corrects for.
 */
package com.sollatra.FFTriathlon.fragments.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.AddAdsActivity;
import com.sollatra.FFTriathlon.activities.AdsSubThemeActivity;
import com.sollatra.FFTriathlon.adapters.main.AdsThemeAdapter;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.db.main.AdsThemeTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.SubTheme;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.List;

public class AdsThemesFragment extends BaseFragment implements WebServiceCommunicatorListener{
	private ListView mList;
	private View mProgressBar;
	private AdsThemeAdapter mAdapter;
	private AnnonceoWSControl mWebserviceControls;
	private SessionManager mSessionManager;
	private TextView mBtnAddAnnonce;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mWebserviceControls = new AnnonceoWSControl(getActivity(), this);
		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		
		// mList is passed as parent only for layout parameters. The false flag leaves the view
		// unattached so addHeaderView can add it.
		mBtnAddAnnonce = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.layout_btn_add_ads, mList, false);
		String colors = mTAConfigs.getConfig("color_text");
		// The config value is stored without the '#'. Color.parseColor needs "#RRGGBB" or
		// "#AARRGGBB", so "1A2B3C" becomes "#1A2B3C"; a missing or malformed value throws
		// IllegalArgumentException and the layout's text color is kept.
		try {
			mBtnAddAnnonce.setTextColor(Color.parseColor("#" + colors));
		} catch (IllegalArgumentException e) {
			// keep the layout's text color
		}
		mBtnAddAnnonce.setText(mTATranslations.getTranslation("add_ads", "Add Ads").getValue());
		// The header is added before any setAdapter call, because ListView on older Android
		// versions rejects header views added after an adapter is set.
		mList.addHeaderView(mBtnAddAnnonce);
		
		AdsThemeTableAdapter adsThemesTableAdapter = new AdsThemeTableAdapter(getActivity());
		// The themes table is read with no parent filter, and a null or empty result triggers a
		// network load.
		List<SubTheme> subthemes = adsThemesTableAdapter.getThemes();
		
		if(subthemes == null || subthemes.isEmpty()) {
			mWebserviceControls.getThemeList("d076cb56-75de-43c8-9e70-8c6776829afc", mSessionManager.getLanguage("fr"), "fr");
		} else {
			// Top-level rows have no parent theme, so null goes where the sub-theme lists pass
			// their theme.
			mAdapter = new AdsThemeAdapter(getActivity(), subthemes, null);
			mList.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count the header, so tapping the first theme gives position 1
				// and adapter item 0.
				Intent intent = new Intent(getActivity(), AdsSubThemeActivity.class);
				// position 0 is the header button
				intent.putExtra("theme", mAdapter.getItem(position - 1));
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		// Taps on the header button are handled by the button's own click listener, separate from
		// the list's item listener.
		mBtnAddAnnonce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddAdsActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response) {
		mProgressBar.setVisibility(View.GONE);
		// Only the GET_ADS_THEMS response is parsed and stored; any other flag only hides the
		// progress bar.
		if(flag == WebServiceCommunicator.WebServiceFlag.GET_ADS_THEMS) {
			List<SubTheme> subThemeList = AnnonceoWSControl.parseThemes(response);
			
			AdsThemeTableAdapter adsSubThemesTableAdapter = new AdsThemeTableAdapter(getActivity());
			int i = 0;
			for (SubTheme subTheme : subThemeList) {
				// Each theme is stored with its index in the response and no parent ID, so the
				// third theme gets 2.
				adsSubThemesTableAdapter.addTheme(subTheme, i++);
			}
			
			// Replacing the adapter keeps the header view, which belongs to the ListView rather
			// than to the adapter.
			mAdapter = new AdsThemeAdapter(getActivity(), subThemeList, null);
			mList.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDestroy() {
		// mWebserviceControls is null only when initComponents never ran.
		if(mWebserviceControls != null)
			mWebserviceControls.cancel();
		super.onDestroy();
	}
}
