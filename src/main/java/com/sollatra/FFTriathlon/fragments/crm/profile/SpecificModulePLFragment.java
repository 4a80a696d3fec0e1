package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;

/**
 * The team member's PL module page; for now it shows only its title.
 */
public class SpecificModulePLFragment extends BaseFragment {

    public static SpecificModulePLFragment newInstance(OvourageTeam team) {
        return new SpecificModulePLFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_profile_specific_pl, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
