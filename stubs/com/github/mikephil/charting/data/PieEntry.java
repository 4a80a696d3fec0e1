package com.github.mikephil.charting.data;

/**
 * Stands for MPAndroidChart's PieEntry: a slice's value and label.
 */
public class PieEntry extends Entry {
    private final String mLabel;

    public PieEntry(float value, String label) {
        super(value);
        mLabel = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return mLabel;
    }
}
