package com.github.mikephil.charting.components;

/**
 * Stands for MPAndroidChart's Legend: each slice's colour and label, drawn in the chart's bottom
 * left corner.
 */
public class Legend {
    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
