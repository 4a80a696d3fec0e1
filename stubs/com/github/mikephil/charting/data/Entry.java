package com.github.mikephil.charting.data;

/**
 * Stands for MPAndroidChart's Entry: one value of a chart.
 */
public class Entry {
    private float mY;

    public Entry(float y) {
        mY = y;
    }

    public float getY() {
        return mY;
    }
}
