package com.github.mikephil.charting.components;

/**
 * Stands for MPAndroidChart's Description: a text drawn in the chart's bottom right corner.
 */
public class Description {
    private boolean mEnabled = true;
    private String mText = "Description Label";

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
