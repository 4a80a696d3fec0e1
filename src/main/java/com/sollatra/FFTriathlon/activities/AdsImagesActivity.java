/*
 * Shows the images of one ad, passed as the serializable "ads" extra, in a pager. Images are first
 * read from the local AdsImageTableAdapter store under the ad id. Only when none are stored does
 * it request them through AnnonceoWSControl, whose callbacks toggle the progress view. On a
 * GET_ADS_IMAGES success, the callback parses the response, stores each image under the ad id and
 * fills the pager. The web control is cancelled and dropped in onDestroy.
 */
package com.sollatra.FFTriathlon.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.adapters.main.AdsImagePagerAdapter;
import com.sollatra.FFTriathlon.controls.db.main.AdsImageTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.main.AnnonceoWSControl;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.AdsImage;
import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator.WebServiceFlag;
import com.sollatra.FFTriathlon.views.AViewPager;

import java.util.List;

public class AdsImagesActivity extends BaseActivity implements WebServiceCommunicatorListener {

    private AViewPager mViewPager;
    private AdsImagePagerAdapter mAdapter;
    private AdsItem mAds;
    private View mProgressBar;
    private AnnonceoWSControl mWSControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int initLayout() {
        return R.layout.activity_ads_images;
    }
    @Override
    protected void initComponents() {

        mWSControl = new AnnonceoWSControl(this, this);

        // The "ads" extra must hold an AdsItem; if it is missing, the cast yields null and the
        // next line throws a NullPointerException.
        mAds = (AdsItem) getIntent().getSerializableExtra("ads");
        setNavTitle(mAds.getTitle());
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        mViewPager = (AViewPager) findViewById(R.id.vpg);
        mProgressBar = findViewById(R.id.ln_progressbar);
         // Local lookup first: a non-empty result fills the pager at once with no network request.
         List<AdsImage> list = new AdsImageTableAdapter(this).get(mAds.getId());
        if(list.size() > 0) {
            mAdapter = new AdsImagePagerAdapter(this, list, mAds, mViewPager);
            mViewPager.setAdapter(mAdapter);
        } else {
            // With no stored images, the pager stays without an adapter until onConnectionDone
            // receives the response.
            mWSControl.getImages(mAds.getId(), "fr");
        }
    }

    @Override
    protected void addListener() {


    }

    /**
     * Takes a View so it fits a click-handler signature, and plays the platform slide animations
     * on the way out.
     */
    public void onBack(View v){

        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Calling overridePendingTransition after super.onBackPressed applies the slide to the
        // exit transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The null check lets onDestroy run even if initComponents never created the control, and
        // clearing the field stops a second cancel.
        if(mWSControl != null) {
            mWSControl.cancel();
            mWSControl = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl,
                                 WebServiceFlag wsFlag) {
        mProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onConnectionError(BaseWSControl wsControl,
                                  WebServiceFlag wsFlag, String errorMsg) {
        // On error only the progress view is hidden, so the pager is left empty.
        mProgressBar.setVisibility(View.GONE);
        
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl,
                                 WebServiceFlag wsFlag, String data) {
        mProgressBar.setVisibility(View.GONE);

        // Responses for any other flag are ignored.
        if(wsFlag == WebServiceFlag.GET_ADS_IMAGES) {
            try {
                List<AdsImage>list = AnnonceoWSControl.parseImage(data);
                AdsImageTableAdapter adapter = new AdsImageTableAdapter(this);
                // Each image is stored under the ad id, so the next opening of this ad finds it in
                // the local table and skips the request.
                for (AdsImage img : list) {
                    adapter.add(img, mAds.getId());
                }
                mAdapter = new AdsImagePagerAdapter(this, list, mAds, mViewPager);
                mViewPager.setAdapter(mAdapter);

            } catch (Exception e) {
                Log.e("AdsImagesActivity", "Failed to load ads images", e);
            }
        }

    }


}
