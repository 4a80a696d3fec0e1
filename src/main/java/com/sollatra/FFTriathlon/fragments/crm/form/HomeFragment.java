/*
 * Inflates the forms home layout. initComponents and addListener are empty, so nothing is read or
 * bound after that.
 */
package com.sollatra.FFTriathlon.fragments.crm.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.Form;

/**
 * The CRM forms section; for now it shows only its title.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Opens on one form, which may be null.
     */
    public static HomeFragment newInstance(Form form) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        // The form is stored in the fragment's arguments under the key "form". A null form is
        // stored as null.
        args.putSerializable("form", form);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_form_home, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
