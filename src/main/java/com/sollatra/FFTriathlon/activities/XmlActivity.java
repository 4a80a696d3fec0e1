/*
 * Shows one parsed XML record as a titled detail list. The XMLData config and the DataObject
 * record come from the saved state or the launching intent, and are saved again on rotation. The
 * title is built from the title fields, and a RecyclerView lists the other configured, non-empty
 * fields.
 */
package com.sollatra.FFTriathlon.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.adapters.main.XmlItemDetailAdapter;
import com.sollatra.FFTriathlon.objects.xml.DataObject;
import com.sollatra.FFTriathlon.objects.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

public class XmlActivity extends BaseActivity {
	private XMLData mXmlData;
	private DataObject mData;
	RecyclerView mListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields are read before super.onCreate, so they are already set for anything that
		// runs during it.
		if (savedInstanceState != null) {
			mXmlData = (XMLData)savedInstanceState.getSerializable("xml_data");
			mData = (DataObject)savedInstanceState.getSerializable("data");
		}
		else {
			mXmlData = (XMLData)getIntent().getSerializableExtra("xml_data");
			mData = (DataObject)getIntent().getSerializableExtra("data");
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("xml_data", mXmlData);
		outState.putSerializable("data", mData);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		StringBuilder title = new StringBuilder();
		// Each title key's value is appended, with a space between values. For example, title keys
		// whose values are "A" and "B" give "A B". A missing value is appended as the text "null".
		for (String t : mXmlData.getTitleData()) {
			if (title.length() > 0) {
				title.append(" ");
			}
			title.append((String)mData.getData().get(t));
		}
		setNavTitle(title.toString());
		mListData = (RecyclerView)findViewById(R.id.list_detail);
		mListData.setLayoutManager(new LinearLayoutManager(this));

		List<String> keys = new ArrayList<String>();
		for (String k : mData.getKeys()) {
			// When no title keys exist, every key is eligible. Otherwise, keys already shown in
			// the title are left out of the list.
			if (mXmlData.getTitleData().size() == 0 || !mXmlData.getTitleData().contains(k)) {
				if (mXmlData.getConfigsData().containsKey(k)) {
					// The value is cast to CharSequence, and fields whose value is null or empty
					// are skipped.
					if (!TextUtils.isEmpty((CharSequence)mData.getData().get(k))) {
						keys.add(k);
					}
				}
			}
		}
		mListData.setAdapter(new XmlItemDetailAdapter(mXmlData, mData, keys));
	}

	@Override
	protected void addListener() {
		
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_xml_detail;
	}
}
