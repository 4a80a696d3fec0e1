/*
 * Draws one dot per page in a row, centred in the view, with the selected dot opaque.
 * initWithPager reads the page count and current page from a ViewPager and registers a listener so
 * that later page changes move the selection. init and setCurrentPosition set the same two fields
 * directly, and each one asks for a redraw.
 */
package com.sollatra.FFTriathlon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: one per page, centred, the current page's dot opaque and the others faded.
 */
public class CRMIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private int mPosition;

    public CRMIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp converted to pixels, for example 8 px at density 2.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
    }

    /** Dots for the pager's pages, following its current page. */
    public void initWithPager(ViewPager pager) {
        // The pager must already have an adapter. The count is read only once, so pages added
        // later are not shown until init is called again.
        init(pager.getAdapter().getCount(), pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }
        });
    }

    public void init(int count, int position) {
        mCount = count;
        mPosition = position;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots are 2 radii wide with 2 radii between them.
        float step = 4 * mRadius;
        // The left margin centres the row of centres: for 3 dots of radius 8 (step 32) in a 200 px
        // view, x = (200 - 64) / 2 = 68, giving centres at 68, 100 and 132.
        float x = (getWidth() - (mCount - 1) * step) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // A position outside 0 to count - 1 leaves every dot faded.
            mPaint.setAlpha(i == mPosition ? 255 : 100);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
