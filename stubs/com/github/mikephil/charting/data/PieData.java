package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for MPAndroidChart's PieData: the data set(s) a PieChart draws (it draws the first).
 */
public class PieData {
    private final List<PieDataSet> mDataSets = new ArrayList<>();

    public void addDataSet(PieDataSet dataSet) {
        mDataSets.add(dataSet);
    }

    public List<PieDataSet> getDataSets() {
        return mDataSets;
    }

    /** Sets the value text colour of every data set held. */
    public void setValueTextColor(int color) {
        for (PieDataSet dataSet : mDataSets) {
            dataSet.setValueTextColor(color);
        }
    }
}
