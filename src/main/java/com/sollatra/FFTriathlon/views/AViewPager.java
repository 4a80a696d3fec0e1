package com.sollatra.FFTriathlon.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's image pager (the image viewers' swipe between pictures).
 */
public class AViewPager extends ViewPager {

    public AViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
