/*
 * Slices, values, legend and description are worked out again at each onDraw from the current
 * data. Unlike MPAndroidChart, this view has no touch rotation and no slice highlighting on tap.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stands for MPAndroidChart's PieChart (not served by the registries), with only the members the
 * app calls: it draws the first data set of its PieData as slices, each with its value (as a
 * percentage of the total when setUsePercentValues is on, through the set's formatter) and
 * label, an optional hole, the description and the legend.
 */
public class PieChart extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private PieData mData;
    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private boolean mUsePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public PieData getData() {
        return mData;
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    /** Takes the data's changes into account; the slices are worked out at each draw. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart shows its no-data text in
        // the view.
        if (mData == null || mData.getDataSets().isEmpty()) {
            return;
        }
        PieDataSet set = mData.getDataSets().get(0);
        List<PieEntry> entries = set.getValues();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        float legendHeight = mLegend.isEnabled() ? dp(16) * entries.size() : 0;
        float size = Math.min(getWidth(), getHeight() - legendHeight) - dp(8);
        if (size <= 0 || total <= 0) {
            return;
        }
        float radius = size / 2;
        float cx = getWidth() / 2f;
        float cy = dp(4) + radius;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The slices, then the gaps between them
        float angle = -90;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        // Gaps are painted as white lines over the slice edges, while MPAndroidChart leaves them
        // unpainted by shrinking the slice shapes, so the background shows through.
        if (set.getSliceSpace() > 0 && entries.size() > 1) {
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(dp(set.getSliceSpace()));
            angle = -90;
            for (PieEntry entry : entries) {
                double a = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), mPaint);
                angle += entry.getValue() / total * 360f;
            }
        }
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2, mPaint);
        }

        // Each slice's value, and its label under it, halfway along the slice
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        angle = -90;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float r = mDrawHole ? radius * 0.75f : radius * 0.6f;
            float x = cx + (float) (r * Math.cos(mid));
            float y = cy + (float) (r * Math.sin(mid));
            float value = mUsePercentValues ? entry.getValue() / total * 100f : entry.getValue();
            // With no formatter this stub falls back to String.valueOf, whereas an MPAndroidChart
            // data set without one uses the library's default formatter.
            String text = set.getValueFormatter() != null
                    ? set.getValueFormatter().getFormattedValue(value, entry, 0, mViewPortHandler)
                    : String.valueOf(value);
            mPaint.setColor(set.getValueTextColor());
            canvas.drawText(text, x, y, mPaint);
            if (mDrawEntryLabels && entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, y + mPaint.getTextSize(), mPaint);
            }
            angle += sweep;
        }

        // The legend under the pie, the description in the bottom right corner
        mPaint.setTextSize(dp(12));
        if (mLegend.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            float y = cy + radius + dp(4);
            for (int i = 0; i < entries.size(); i++) {
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(dp(4), y + dp(3), dp(14), y + dp(13), mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel(), dp(18), y + dp(12), mPaint);
                y += dp(16);
            }
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(mDescription.getText(), getWidth() - dp(4), getHeight() - dp(4), mPaint);
        }
    }
}
