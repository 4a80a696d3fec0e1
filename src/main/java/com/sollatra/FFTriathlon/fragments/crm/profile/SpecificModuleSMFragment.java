package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;

/**
 * The team member's SM module page; for now it shows only its title.
 */
public class SpecificModuleSMFragment extends BaseFragment {

    public static SpecificModuleSMFragment newInstance(OvourageTeam team) {
        return new SpecificModuleSMFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_profile_specific_sm, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
