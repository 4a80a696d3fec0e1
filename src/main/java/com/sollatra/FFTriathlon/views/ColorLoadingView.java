package com.sollatra.FFTriathlon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning wait mark, shown while something (e.g. a recording) runs.
 */
public class ColorLoadingView extends ProgressBar {
    public ColorLoadingView(Context context) {
        super(context);
    }

    public ColorLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
