package com.sollatra.FFTriathlon.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;

/**
 * One graph of a group; for now it shows only its title.
 */
public class GraphDetailFragment extends BaseFragment {

    public static GraphDetailFragment newInstance(DigitalGroup group, DigitalGraphic graphic) {
        return new GraphDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_digital_graph_detail, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
