package com.sollatra.FFTriathlon.fragments.crm.comercial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.Project;
import com.sollatra.FFTriathlon.objects.crm.Task;

/**
 * The add-a-task form; for now it shows only its title and keeps its arguments.
 */
public class AddTaskFragment extends BaseFragment {

    public static AddTaskFragment newInstance(Project project, Task task, boolean clientProject) {
        return newInstance(project, task, clientProject, false);
    }

    /**
     * project and task may be null. clientProject is true when opened from the client-project
     * panel, intervention for the add-intervention buttons.
     */
    public static AddTaskFragment newInstance(Project project, Task task, boolean clientProject, boolean intervention) {
        AddTaskFragment fragment = new AddTaskFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        args.putSerializable("task", task);
        args.putBoolean("client_project", clientProject);
        args.putBoolean("intervention", intervention);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_add_task, container, false);
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void addListener() {
    }
}
