/*
 * Supplies a ViewPager with one ImageView page per image of a single ad. instantiateItem builds
 * the page, adds it to the container and returns the view itself as the page key, which
 * isViewFromObject checks by reference. destroyItem removes that same view. The pictures are
 * loaded by Universal Image Loader's singleton ImageLoader, which must already be set up.
 */
package com.sollatra.FFTriathlon.adapters.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatra.FFTriathlon.objects.AdsImage;
import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.views.AViewPager;

import java.util.List;

/**
 * One page per image of an ad (ads), fitted to the pager: the picture, loaded by the ImageLoader.
 */
public class AdsImagePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<AdsImage> mData;
    /**
     * Only the ad's title is used, as the content description of every page.
     */
    private final AdsItem mAds;

    /** pager is the pager these pages go in. */
    public AdsImagePagerAdapter(Context context, List<AdsImage> data, AdsItem ads, AViewPager pager) {
        mContext = context;
        mData = data;
        mAds = ads;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so a reference check pairs each
        // page with its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_CENTER scales the whole picture to fit the page and keeps its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(mAds.getTitle());
        container.addView(imageView);
        // displayImage fills the view once the picture is loaded, so the page appears first and
        // the image arrives later.
        ImageLoader.getInstance().displayImage(mData.get(position).getPicture(), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so removing it is enough to
        // drop the page.
        container.removeView((View) object);
    }
}
