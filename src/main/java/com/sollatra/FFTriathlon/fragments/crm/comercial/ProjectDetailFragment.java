package com.sollatra.FFTriathlon.fragments.crm.comercial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.Company;

/**
 * A project's detail; for now it shows only its title.
 */
public class ProjectDetailFragment extends BaseFragment {
    private Company mCompany;

    /**
     * The company of the project shown; null while none is loaded.
     */
    public Company getCompany() {
        return mCompany;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_project_detail, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
