/*
 * Supplies a ViewPager with one page per ad, inflated from a layout that holds a title and a
 * button for the ad's images. Each page's button starts AdsImagesActivity with that page's ad as
 * an intent extra. instantiateItem returns the inflated view as the page key, which
 * isViewFromObject matches by reference and destroyItem removes.
 */
package com.sollatra.FFTriathlon.adapters.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.AdsImagesActivity;
import com.sollatra.FFTriathlon.objects.AdsItem;

import java.util.List;

/**
 * One page per ad: its title, and a button that opens the ad's images.
 */
public class AdsItemDetailPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<AdsItem> mData;

    public AdsItemDetailPagerAdapter(Context context, List<AdsItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click handler below can capture it; each page's button therefore opens its
        // own ad, whatever page is showing later.
        final AdsItem ads = mData.get(position);
        // attachToRoot is false because the pager adds the page itself through addView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ads_detail_page, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(ads.getTitle());
        view.findViewById(R.id.btn_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AdsImagesActivity.class);
                // An Intent only accepts a custom object as a Serializable or Parcelable extra, so
                // AdsItem travels as one under the key "ads".
                intent.putExtra("ads", ads);
                mContext.startActivity(intent);
            }
        });
        // The view must be in the container before it is returned, because the pager looks up
        // pages among the container's children.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
