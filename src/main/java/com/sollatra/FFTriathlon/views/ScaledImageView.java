package com.sollatra.FFTriathlon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image whose height follows its width in the proportion given to setScale (e.g. that of the
 * loaded picture); without one it measures as a plain ImageView. Used as a button, it is drawn
 * faded while disabled.
 */
public class ScaledImageView extends ImageView {
    private int mScaleWidth;
    private int mScaleHeight;

    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(int width, int height) {
        mScaleWidth = width;
        mScaleHeight = height;
        requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mScaleWidth > 0 && mScaleHeight > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * mScaleHeight / mScaleWidth);
        }
    }
}
