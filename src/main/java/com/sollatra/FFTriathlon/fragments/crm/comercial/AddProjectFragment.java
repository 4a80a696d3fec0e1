package com.sollatra.FFTriathlon.fragments.crm.comercial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.Project;

/**
 * The add-a-project form; for now it shows only its title and keeps its arguments.
 */
public class AddProjectFragment extends BaseFragment {

    /**
     * project may be null. clientProject is true when opened from the client-project panel.
     */
    public static AddProjectFragment newInstance(Project project, boolean clientProject) {
        AddProjectFragment fragment = new AddProjectFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        args.putBoolean("client_project", clientProject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_add_project, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
