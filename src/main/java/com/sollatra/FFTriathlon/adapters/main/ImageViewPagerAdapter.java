/*
 * Supplies a ViewPager with one ImageView page per picture, fitted to the page. A local picture is
 * decoded straight from its file path; any other picture is loaded by Picasso from its path. Each
 * page's view is its own key, and destroyItem removes it from the container.
 */
package com.sollatra.FFTriathlon.adapters.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollatra.FFTriathlon.objects.ImageObject;
import com.sollatra.FFTriathlon.views.AViewPager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page per picture, fitted to the pager.
 */
public class ImageViewPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<ImageObject> mData;

    /** pager is the pager these pages go in. */
    public ImageViewPagerAdapter(Context context, List<ImageObject> data, AViewPager pager) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view that instantiateItem returns, so reference equality is the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageObject image = mData.get(position);
        // Local pictures are decoded at once on the calling thread; if decoding fails, decodeFile
        // returns null and the page stays blank.
        if (image.isLocal()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        } else {
            // Picasso loads asynchronously and fills the view when the picture is ready.
            Picasso.with(mContext).load(image.getPath()).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView created for this page, so removing it releases the page.
        container.removeView((View) object);
    }
}
