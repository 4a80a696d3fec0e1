/*
 * Replaces its text range with a pill-shaped chip. getSize measures the text at the span's own
 * size, adds padding of half the text size on each side, and enlarges the line's font metrics by a
 * quarter of the text size above and below so the patch fits. draw uses the same padding to place
 * the patch and the text. Both methods set the text size on the paint they are given.
 */
package com.sollatra.FFTriathlon.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a chip: the text in textColor at textSize (px) over a rounded patch of
 * backgroundColor.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int mBackgroundColor;
    private final int mTextColor;
    private final float mTextSize;

    public RoundedBackgroundSpan(int backgroundColor, int textColor, float textSize) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mTextSize = textSize;
    }

    private float padding() {
        // For a text size of 40 px this is 20 px on each side horizontally; vertically, half of it
        // (10 px) is used above and below.
        return mTextSize / 2;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(mTextSize);
        if (fm != null) {
            paint.getFontMetricsInt(fm);
            // The cast truncates, so a padding of 7.5 adds 3 rather than 3.75 to each metric.
            fm.top -= (int) (padding() / 2);
            fm.ascent -= (int) (padding() / 2);
            fm.bottom += (int) (padding() / 2);
            fm.descent += (int) (padding() / 2);
        }
        // For text 100 px wide at size 40, the reported width is 100 + 2 × 20 = 140.
        return Math.round(paint.measureText(text, start, end) + 2 * padding());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setTextSize(mTextSize);
        float width = paint.measureText(text, start, end) + 2 * padding();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The patch runs from the baseline plus ascent, minus half the padding, down to the
        // baseline plus descent, plus half the padding, which matches the room added in getSize.
        RectF rect = new RectF(x, y + metrics.ascent - padding() / 2, x + width, y + metrics.descent + padding() / 2);
        int color = paint.getColor();
        paint.setColor(mBackgroundColor);
        // A corner radius of half the rectangle's height makes both ends fully round.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + padding(), y, paint);
        // The original colour is put back because the same paint is used for the rest of the line.
        paint.setColor(color);
    }
}
