package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.support.v7.widget.RecyclerView;

import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.adapters.crm.CRMFormFormAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSignalTableAdapter;
import com.sollatra.FFTriathlon.fragments.crm.ListPageFragment;

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;

/**
 * The team member's signal page: the signal forms that the profile sync stored. While the page
 * shows, the action button opens one of them for the member.
 */
public class NotifyFragment extends ListPageFragment {
    private OvourageTeam mTeam;

    public static NotifyFragment newInstance(OvourageTeam team) {
        NotifyFragment fragment = new NotifyFragment();
        fragment.mTeam = team;
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new CRMFormFormAdapter(getActivity(), FormSignalTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll(), null);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The pager loads its page as it shows; a page next to it is also started, unseen.
        if (getUserVisibleHint()) {
            ((CRMMainActivity) getActivity()).showCRMActionDigitalGroupForm(mTeam);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The action is this page's: it goes when another page of the pager shows.
        if (!isVisibleToUser && getActivity() != null) {
            ((CRMMainActivity) getActivity()).hideCRMAction();
        }
    }
}
