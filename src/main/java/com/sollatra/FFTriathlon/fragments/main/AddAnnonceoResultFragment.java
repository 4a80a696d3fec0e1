/*
 * Displays the closing message after an ad is created, in a single TextView colored to match the
 * host activity.
 */
package com.sollatra.FFTriathlon.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

public class AddAnnonceoResultFragment extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_annonceo_result, container, false);
	}

	@Override
	protected void initComponents() {
		TextView tvResult = (TextView) getView().findViewById(R.id.tv_result);
		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		tvResult.setTextColor(((BaseActivity)getActivity()).getTextColor());
		// Uses the "ads_create_end" translation, with the add_annonceo_result string resource as
		// the fallback text.
		tvResult.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ads_create_end", getString(R.string.add_annonceo_result)).getValue());
	}

	@Override
	protected void addListener() {
		
	}

}
