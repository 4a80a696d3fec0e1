/*
 * Shows the maintenance forms of one Ovourage record in three collapsible lists, each filled from
 * a PlanifyFormTableAdapter query keyed by the record's id. onCreateView inflates and caches the
 * root view. initComponents then looks up the lists and count badges and titles each section with
 * a translated label. loadData attaches one adapter per list and updates each badge, and
 * addListener wires the section headers to onClick. Tapping a list item opens a
 * PlanifyFormFragment for the same record and the tapped form, and tapping a header shows or hides
 * its list.
 */
package com.sollatra.FFTriathlon.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.adapters.crm.CRMOvourageMyMaintenanceFormAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormTableAdapter;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.crm.Ovourage;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

/**
 * The fragment is its own click listener, so the three section headers share one handler that
 * tells them apart by view id.
 */
public class MyMaintenanceFragment extends BaseFragment implements View.OnClickListener {

    EditText mEdtSearch;
    View mView;
    /**
     * The three lists share the same index order as the count badges and the header layouts:
     * list1, list2 and list3 each pair with the views of the same number.
     */
    RecyclerView mList1,mList2,mList3;
    TextView mTvCount1,mTvCount2,mTvCount3,mTvForm1Count,mTvForm2Count,mTvForm3Count;
    /**
     * This is the record whose forms are listed. It is set only by newInstance and read by
     * loadData and every item click handler, so it must be non-null before loadData runs.
     */
    Ovourage mData;

    /**
     * The record is stored directly in the field rather than in an arguments Bundle.
     */
    public static MyMaintenanceFragment newInstance(Ovourage ovourage) {
        MyMaintenanceFragment fragment = new MyMaintenanceFragment();
        fragment.mData = ovourage;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view is inflated only when none is cached. A later call, such as when the fragment's
        // view is created again, returns the same view with its lists, badges and selection states
        // intact instead of a fresh layout.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_my_maintenace, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        // The search box is hidden, and the watcher attached to it has empty callbacks.
        mEdtSearch = getView().findViewById(R.id.edt_search);
        mEdtSearch.setVisibility(View.GONE);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // These lookups go through mView, so onCreateView must have run before initComponents.
        mList1=mView.findViewById(R.id.recyclerView);
        mList2=mView.findViewById(R.id.recyclerView1);
        mList3=mView.findViewById(R.id.recyclerView2);

        mTvCount1=mView.findViewById(R.id.tv_list1_count);
        mTvCount2=mView.findViewById(R.id.tv_list2_count);
        mTvCount3=mView.findViewById(R.id.tv_list3_count);

        ((TextView)mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_maintenancetodo","Form to do").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_maintenancenotsend","Form not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_maintenancetoday","Form sent today").getValue());

        // Each list gets its own LinearLayoutManager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        RecyclerView.LayoutManager manager1=new LinearLayoutManager(getActivity());
        manager1.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(manager1);

        RecyclerView.LayoutManager manager2=new LinearLayoutManager(getActivity());
        manager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(manager2);

        RecyclerView.LayoutManager manager3=new LinearLayoutManager(getActivity());
        manager3.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(manager3);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // The first list shows this record's forms with status 0. Tapping one casts the host to
        // CRMMainActivity and adds a PlanifyFormFragment into frame_main with slide animations, so
        // the host activity must be a CRMMainActivity.
        mList1.setAdapter(new CRMOvourageMyMaintenanceFormAdapter(getActivity(), PlanifyFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByAndStatus(mData.getId(), 0), new CRMOvourageMyMaintenanceFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity)getActivity()).addFragment(PlanifyFormFragment.newInstance(mData, form), R.id.frame_main, R.anim.trans_right_to_left_in,R.anim.trans_right_to_left_out,R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        }));

        // The badge shows the item count only when there is at least one item. For example, 3
        // forms show "3", while an empty result hides the badge entirely instead of showing "0".
        if(mList1.getAdapter()!=null && mList1.getAdapter().getItemCount()>0){
            mTvCount1.setVisibility(View.VISIBLE);
            mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
        }else {
            mTvCount1.setVisibility(View.GONE);
        }

        // The second list uses the same query with status 1 and the same item click behaviour as
        // the first.
        mList2.setAdapter(new CRMOvourageMyMaintenanceFormAdapter(getActivity(), PlanifyFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByAndStatus(mData.getId(), 1), new CRMOvourageMyMaintenanceFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity)getActivity()).addFragment(PlanifyFormFragment.newInstance(mData, form), R.id.frame_main, R.anim.trans_right_to_left_in,R.anim.trans_right_to_left_out,R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        }));

        if(mList2.getAdapter()!=null && mList2.getAdapter().getItemCount()>0){
            mTvCount2.setVisibility(View.VISIBLE);
            mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
        }else {
            mTvCount2.setVisibility(View.GONE);
        }

        if(mList3.getAdapter()!=null && mList3.getAdapter().getItemCount()>0){
            mTvCount3.setVisibility(View.VISIBLE);
            mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
        }else {
            mTvCount3.setVisibility(View.GONE);
        }


        // The third list is filled by getTodaySentForm for this record rather than by a status
        // query, and its items open the same form screen.
        mList3.setAdapter(new CRMOvourageMyMaintenanceFormAdapter(getActivity(), PlanifyFormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getTodaySentForm(mData.getId()), new CRMOvourageMyMaintenanceFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity)getActivity()).addFragment(PlanifyFormFragment.newInstance(mData, form), R.id.frame_main, R.anim.trans_right_to_left_in,R.anim.trans_right_to_left_out,R.anim.trans_left_to_right_in,R.anim.trans_left_to_right_out);
            }
        }));

        // The third badge is set from the adapter just attached, using the same rule as the first
        // list: it is visible with the count when there are items and GONE when the list is empty.
        if(mList3.getAdapter()!=null && mList3.getAdapter().getItemCount()>0){
            mTvCount3.setVisibility(View.VISIBLE);
            mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
        }else {
            mTvCount3.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        // Each section header is a clickable layout whose selected state onClick uses to remember
        // whether its list is open.
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three header layouts fall through without effect.
        switch (v.getId()){
            case R.id.layout_list1:
                // The header's selected state is flipped and the list's visibility follows it, so
                // taps alternate. An unselected header becomes selected and its list VISIBLE, and
                // the next tap deselects it and sets the list GONE.
                v.setSelected(!v.isSelected());
                if(v.isSelected()){
                    mList1.setVisibility(View.VISIBLE);
                }else {
                    mList1.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list2:
                v.setSelected(!v.isSelected());
                if(v.isSelected()){
                    mList2.setVisibility(View.VISIBLE);
                }else {
                    mList2.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list3:
                v.setSelected(!v.isSelected());
                if(v.isSelected()){
                    mList3.setVisibility(View.VISIBLE);
                }else {
                    mList3.setVisibility(View.GONE);
                }
                break;
        }
    }
}
