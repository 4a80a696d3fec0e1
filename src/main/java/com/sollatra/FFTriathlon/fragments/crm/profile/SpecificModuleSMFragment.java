package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.support.v7.widget.RecyclerView;

import com.sollatra.FFTriathlon.adapters.crm.SpecificModuleSMItemAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment;

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;

/**
 * The team member's SM module page: the member's rows that the sync stored, each with its exam
 * date and the days left.
 */
public class SpecificModuleSMFragment extends ListPageFragment {
    private OvourageTeam mTeam;

    public static SpecificModuleSMFragment newInstance(OvourageTeam team) {
        SpecificModuleSMFragment fragment = new SpecificModuleSMFragment();
        fragment.mTeam = team;
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new SpecificModuleSMItemAdapter(SpecificModuleSMTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByUserId(mTeam.getId()));
    }
}
