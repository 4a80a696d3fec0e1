/*
 * Shows digital graphics in a two-column grid: every graphic when no team is given, otherwise only
 * those of the team's group. Tapping one opens GraphDetailFragment in CRMMainActivity. All data is
 * read from GraphicTableAdapter once in initComponents; loadData and addListener add no behaviour
 * of their own.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.adapters.crm.CRMDigitalGroupGraphAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicTableAdapter;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.GraphDetailFragment;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.views.GridSpacingItemDecoration;

import java.util.ArrayList;

public class GraphsFragment extends BaseFragment {

    private RecyclerView mList;
    private LoadingDialog mDialog;
    View mView;
    GridSpacingItemDecoration mGridSpacingItemDecoration;

    protected OvourageTeam mTeam;

    /**
     * The team is held in a plain field. Null means all graphics are shown and the navigation
     * title is left as is.
     */
    public static GraphsFragment newInstance(OvourageTeam team) {
        GraphsFragment equipFragment = new GraphsFragment();
        equipFragment.mTeam = team;
        return equipFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated once and reused on later calls.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_list3, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        // Only a team sets the navigation title, and it uses the team name.
        if(mTeam != null) {
            ((BaseActivity)getActivity()).setNavTitle(mTeam.getName());
        }

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        // Uses getView(), so the fragment's view must already exist.
        mList = (RecyclerView) getView().findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);
        // Must match the 2 columns given to the GridLayoutManager above.
        int spanCount = 2;
        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_graphs_item);

        // The decoration is added only once. The RecyclerView is reused with mView, so adding it
        // again would stack the spacing.
        if(mGridSpacingItemDecoration == null) {
            mList.addItemDecoration(mGridSpacingItemDecoration = new GridSpacingItemDecoration(spanCount, spacing, spacing * 2, false, true));
        }


        // The adapter starts empty and is filled by replaceData below.
        CRMDigitalGroupGraphAdapter adapter = new CRMDigitalGroupGraphAdapter(getActivity(), new ArrayList<>(), new CRMDigitalGroupGraphAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(DigitalGraphic graphic) {
                ((CRMMainActivity) getActivity()).addFragment(GraphDetailFragment.newInstance(null, graphic), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        });

        if(mTeam == null) {
            adapter.replaceData(GraphicTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll());
        } else {
            // A team shows only the graphics of its group, selected by its ovourage id.
            adapter.replaceData(GraphicTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByGroupId(mTeam.getOvourageId()));
        }

        mList.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    protected void addListener() {

    }
}
