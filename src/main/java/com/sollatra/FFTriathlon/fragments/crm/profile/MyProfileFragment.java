/*
 * Inflates a fixed layout and nothing more. Both setup hooks that the base fragment defines are
 * empty, so no view is read and no listener is set.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;

/**
 * The team member's profile page; for now it shows only its title.
 */
public class MyProfileFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_crm_profile_my_profile, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
