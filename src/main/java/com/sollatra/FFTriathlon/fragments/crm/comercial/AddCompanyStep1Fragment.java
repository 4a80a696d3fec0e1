package com.sollatra.FFTriathlon.fragments.crm.comercial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;

/**
 * The first step of adding a company; for now it shows only its title.
 */
public class AddCompanyStep1Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_add_company_step1, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
