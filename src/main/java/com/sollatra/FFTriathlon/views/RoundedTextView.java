/*
 * Draws the TextView's text over a filled rounded rectangle whose corner radius is half the
 * shorter side, so a view wider than it is tall gets semicircular ends. The paint's colour is the
 * one piece of state: setColorBackground writes it and onDraw reads it.
 */
package com.sollatra.FFTriathlon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text on a pill of colour (a badge); red until setColorBackground, none with colour 0.
 */
public class RoundedTextView extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundedTextView(Context context) {
        super(context);
        mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    /**
     * Replaces the fill colour and invalidates the view, so the next onDraw repaints with it.
     */
    public void setColorBackground(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the int 0 skips the fill; any other colour value is drawn.
        if (mPaint.getColor() != 0) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        // The text is drawn after the fill, so it lands on top of it.
        super.onDraw(canvas);
    }
}
