/*
 * Draws one DigitalGraphic as a pie chart. initComponents reads the graphic's columns from the
 * local table and makes one slice per column, using its value and title. It then hands the data to
 * the PieChart. mGroup only changes the title, and mGraphic must be set by newInstance before
 * initComponents runs.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn;
import com.sollatra.FFTriathlon.utils.DigitalGraphicColorHelper;

import java.util.ArrayList;

/**
 * One graph: its title over a pie of its values (the graphic's columns), each slice labelled with
 * its column's title. The group is null when the graph is opened from the profile.
 */
public class GraphDetailFragment extends BaseFragment {

    private DigitalGroup mGroup;
    private DigitalGraphic mGraphic;

    /**
     * Both values are set on the instance rather than in arguments; group may be null.
     */
    public static GraphDetailFragment newInstance(DigitalGroup group, DigitalGraphic graphic) {
        GraphDetailFragment fragment = new GraphDetailFragment();
        fragment.mGroup = group;
        fragment.mGraphic = graphic;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_digital_graph_detail, container, false);
    }

    /**
     * Without a group, the title is the graph's title alone. Otherwise it is the group name, a
     * dash and the graph title, such as Team A - Visits.
     */
    @Override
    protected void initComponents() {
        ((TextView) requireView().findViewById(R.id.tv_title)).setText(mGroup == null
                ? mGraphic.getTitle() : mGroup.getName() + " - " + mGraphic.getTitle());

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (GraphicColumn column : GraphicColumnTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByGraphicId(mGraphic.getId())) {
            // The color index is taken before the entry is added, so column i gets color i and the
            // first column gets getColor(0).
            colors.add(DigitalGraphicColorHelper.getColor(entries.size()));
            entries.add(new PieEntry(column.getValue(), column.getTitle()));
        }
        // The empty label leaves the data set unnamed.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextSize(12f);
        PieData data = new PieData();
        data.addDataSet(dataSet);
        data.setValueTextColor(Color.WHITE);

        PieChart chart = requireView().findViewById(R.id.chart);
        // Turns the description text off and draws a full pie with no center hole. Each slice
        // shows its column title.
        chart.getDescription().setEnabled(false);
        chart.setDrawHoleEnabled(false);
        chart.setDrawEntryLabels(true);
        chart.setData(data);
        // invalidate redraws the chart with the new data.
        chart.invalidate();
    }

    @Override
    protected void addListener() {
    }
}
