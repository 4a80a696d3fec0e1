/*
 * Stores a single fill fraction between 0 and 1; setProgress computes it and setProgressColor sets
 * the three gradient colours, and both trigger a redraw. onDraw paints the full rounded grey
 * track, then, when the fraction is positive, paints the filled part as a rounded rectangle of the
 * same height with the gradient spread across the filled width.
 */
package com.sollatra.FFTriathlon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar on a grey track, filled from the left with a three-colour gradient in the
 * share progress/max.
 */
public class GradientProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Solid green until setProgressColor is called.
     */
    private int[] mColors = {Color.GREEN, Color.GREEN, Color.GREEN};
    private float mFraction;

    public GradientProgressBar(Context context) {
        super(context);
        mTrackPaint.setColor(Color.LTGRAY);
    }

    public GradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.LTGRAY);
    }

    public void setProgressColor(int startColor, int centerColor, int endColor) {
        mColors = new int[]{startColor, centerColor, endColor};
        invalidate();
    }

    /** progress out of max, e.g. 250 of 1000 fills a quarter; kept within 0..1. */
    public void setProgress(Number progress, long max) {
        // A max of 0 or below gives 0 instead of dividing by it; values beyond the range are
        // clamped, so 1500 of 1000 fills the bar.
        mFraction = max <= 0 ? 0f : Math.max(0f, Math.min(1f, progress.floatValue() / max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives both the track and the fill round ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        if (mFraction > 0) {
            // mRect was just set to the full size, so only its right edge changes to give the
            // filled width.
            mRect.right = getWidth() * mFraction;
            // The gradient runs over the filled length rather than the whole width, so the end
            // colour always sits at the fill's right edge. A new shader is made for each draw
            // because that length changes, and null positions spread the three colours evenly.
            mProgressPaint.setShader(new LinearGradient(0, 0, mRect.right, 0, mColors, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
