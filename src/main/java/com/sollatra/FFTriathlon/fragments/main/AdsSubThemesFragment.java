/*
 * Lists the sub-themes of one ad theme. It loads them from the local sub-theme table and falls
 * back to the web service when the table holds none for that theme. Results from the service are
 * stored with their order and then shown. Tapping a sub-theme opens the ads list screen with both
 * the theme and the chosen sub-theme. The progress bar is visible from onConnectionOpen until
 * onConnectionDone or onConnectionError.
 */
package com.sollatra.FFTriathlon.fragments.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.AdsListActivity;
import com.sollatra.FFTriathlon.adapters.main.AdsThemeAdapter;
import com.sollatra.FFTriathlon.controls.SessionManager;
import com.sollatra.FFTriathlon.controls.db.main.AdsSubThemesTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.SubTheme;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.List;

public class AdsSubThemesFragment extends BaseFragment implements WebServiceCommunicatorListener{
	private ListView mList;
	private View mProgressBar;
	private SubTheme mTheme;
	private AdsThemeAdapter mAdapter;
	private AnnonceoWSControl mWebserviceControls;
	private SessionManager mSessionManager;

	/**
	 * Must be set before the activity is created. With no theme, initComponents loads nothing and
	 * the list stays empty.
	 */
	public void setTheme(SubTheme theme) {
		this.mTheme = theme;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(getActivity());
		mWebserviceControls = new AnnonceoWSControl(getActivity(), this);
		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		
		if(mTheme != null) {
			AdsSubThemesTableAdapter adsThemesTableAdapter = new AdsSubThemesTableAdapter(getActivity());
			List<SubTheme> subthemes = adsThemesTableAdapter.getSubThemes(mTheme.getID());
			
			if(subthemes == null || subthemes.isEmpty()) {
				// Only reached when nothing is cached for this theme. The answer arrives later in
				// onConnectionDone under the GET_ADS_SUBTHEMES flag.
				mWebserviceControls.getSubThemeList("d076cb56-75de-43c8-9e70-8c6776829afc", mTheme.getID(), mSessionManager.getLanguage("fr"), "fr");
			} else {
				mAdapter = new AdsThemeAdapter(getActivity(), subthemes, mTheme);
				mList.setAdapter(mAdapter);
			}
		}
	}

	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), AdsListActivity.class);
				intent.putExtra("theme", mTheme);
				// mAdapter is set only once data has been shown, either from the table or from the
				// service response. The adapter's item at the tapped position goes in the
				// "subTheme" extra.
				intent.putExtra("subTheme", mAdapter.getItem(position));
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
		// Other flags are ignored, so only a sub-theme response is parsed, saved and displayed.
		if(flag == WebServiceCommunicator.WebServiceFlag.GET_ADS_SUBTHEMES) {
			List<SubTheme> subThemeList = AnnonceoWSControl.parseSubThemes(response);
			
			AdsSubThemesTableAdapter tableAdapter = new AdsSubThemesTableAdapter(getActivity());
			int i = 0;
			for (SubTheme subTheme : subThemeList) {
				// Each sub-theme is saved under the parent theme's ID with its index in the
				// response: the first gets 0, the second 1, and so on.
				tableAdapter.addSubTheme(subTheme, mTheme.getID(), i++);
			}
			
			mAdapter = new AdsThemeAdapter(getActivity(), subThemeList, mTheme);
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
