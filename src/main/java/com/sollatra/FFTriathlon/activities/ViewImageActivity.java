/*
 * Shows a swipeable full-screen gallery of the ImageObject list passed in the launching intent,
 * opened at the requested index. The pager gets an ImageViewPagerAdapter over that list, and the
 * cancel view closes the activity.
 */
package com.sollatra.FFTriathlon.activities;

import android.os.Bundle;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.adapters.main.ImageViewPagerAdapter;
import com.sollatra.FFTriathlon.objects.ImageObject;
import com.sollatra.FFTriathlon.views.AViewPager;

import java.util.List;

public class ViewImageActivity extends BaseActivity {
	private AViewPager mPager;
	private List<ImageObject> mData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponents();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void initComponents() {
		// The "data" extra is cast unchecked to a list of ImageObject, so the sender must put a
		// serializable list of that element type.
		mData = (List<ImageObject>)getIntent().getSerializableExtra("data");
		int position = getIntent().getIntExtra("position", 0);
		mPager = (AViewPager)findViewById(R.id.viewpager);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mPager.setAdapter(new ImageViewPagerAdapter(this, mData, mPager));
		// The page index comes from the "position" extra and is 0 when absent, so a launch without
		// it opens the first image.
		mPager.setCurrentItem(position);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected int initLayout() {
		return R.layout.activity_view_image;
	}

	@Override
	protected void addListener() {
		
	}
}
