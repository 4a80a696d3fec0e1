/*
 * Lists the ads of one sub-theme. It reads them from the local ads table first and fetches them
 * from the web service only when that table has none for the sub-theme. A fetched list is written
 * back to the table in order and then shown. Tapping a row opens a detail screen that receives the
 * whole list and the tapped position. The web service answers through the
 * WebServiceCommunicatorListener callbacks, which show and hide the progress bar.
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
import com.sollatra.FFTriathlon.activities.AdsItemDetailActivity;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.adapters.main.AdsItemAdapter;
import com.sollatra.FFTriathlon.controls.db.main.AdsTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.objects.SubTheme;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.io.Serializable;
import java.util.List;

public class AdsListFragment extends BaseFragment implements WebServiceCommunicatorListener{
	private ListView mList;
	private View mProgressBar;
	private SubTheme mSubTheme, mTheme;
	
	private AnnonceoWSControl mWebserviceControls;
	private List<AdsItem> mAdsList;
	private AdsItemAdapter mAdapter;

	/**
	 * Both setters must be called before the fragment's activity is created, because
	 * initComponents reads mSubTheme's ID straight away and the adapters receive mTheme.
	 */
	public void setTheme(SubTheme th) {
		mTheme = th;
	}
	
	public void setSubTheme(SubTheme theme) {
		this.mSubTheme = theme;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	protected void initComponents() {
		mWebserviceControls = new AnnonceoWSControl(getActivity(), this);
		mList = (ListView) getView().findViewById(R.id.list);
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		
		AdsTableAdapter adsTableAdapter = new AdsTableAdapter(getActivity());
		// Cached ads are keyed by the sub-theme ID. A null or empty result falls through to a
		// network request, and the list has no adapter until onConnectionDone.
		mAdsList = adsTableAdapter.get(mSubTheme.getID());
		if(mAdsList == null || mAdsList.isEmpty()) {
			mWebserviceControls.getAdsList("d076cb56-75de-43c8-9e70-8c6776829afc", mSubTheme.getID(), "fr");
		} else {
			mAdapter = new AdsItemAdapter(getActivity(), mAdsList, mTheme);
			mList.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected void addListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), AdsItemDetailActivity.class);
				intent.putExtra("position", position);
				// The whole list travels with the tapped index rather than a single item. The cast
				// requires the List implementation to be Serializable, or it throws
				// ClassCastException.
				intent.putExtra("ads_list", (Serializable)mAdsList);
				intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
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
		if(flag == WebServiceCommunicator.WebServiceFlag.GET_ADS_LIST) {
			mAdsList = AnnonceoWSControl.pareAdsList(response);
			//save ads items
			AdsTableAdapter tableAdapter = new AdsTableAdapter(getActivity());
			int i = 0;
			for (AdsItem adsItem : mAdsList) {
				// Each ad is stored under this sub-theme's ID with its position in the response,
				// so the third ad gets 2.
				tableAdapter.add(adsItem, mSubTheme.getID(), i++);
			}
			
			mAdapter = new AdsItemAdapter(getActivity(), mAdsList, mTheme);
			mList.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDestroy() {
		// mWebserviceControls is null only when initComponents never ran, since that is where it
		// is created.
		if(mWebserviceControls != null)
			mWebserviceControls.cancel();
		super.onDestroy();
	}
}
