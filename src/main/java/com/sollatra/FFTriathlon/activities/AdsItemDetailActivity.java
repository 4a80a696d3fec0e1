/*
 * Pages through a list of ads passed as the "ads_list" extra, starting at the page given by the
 * "position" extra. The title is the "title" extra or, when that is absent, the menu_annonce
 * translation with "Mes Ads" as its fallback.
 */
package com.sollatra.FFTriathlon.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.adapters.main.AdsItemDetailPagerAdapter;
import com.sollatra.FFTriathlon.objects.AdsItem;

import java.util.List;

public class AdsItemDetailActivity extends BaseActivity {

    private ViewPager mViewPager;
    private AdsItemDetailPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_viewpager;
    }

    /**
     * The unchecked cast is needed because getSerializableExtra returns a plain Serializable,
     * which is cast to List<AdsItem>.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initComponents() {

        String title = getIntent().getStringExtra("title");

        setNavTitle(title == null ? mTATranslations.getTranslation("menu_annonce", "Mes Ads").getValue() : title);
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.vpg);

        // Without a "position" extra the pager starts at the first item.
        int position = getIntent().getIntExtra("position", 0);

        mAdapter = new AdsItemDetailPagerAdapter(this, (List<AdsItem>) getIntent().getSerializableExtra("ads_list"));
        mViewPager.setAdapter(mAdapter);

        // The page is selected after the adapter is set, since before that the pager has no items
        // to move to.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void addListener() {
    }

    /**
     * Takes a View so it fits a click-handler signature, and finishes with the platform slide
     * animations.
     */
    public void onBack(View v) {

        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The slide set here applies to the exit transition started by super.onBackPressed.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
