/*
 * Shows two collapsible lists of "CF" forms, optionally limited to one group. The first lists
 * forms that can still be answered, and the second lists saved forms that have not been sent, with
 * a count badge. initComponents binds the views and layout managers and then calls loadData.
 * onResume calls loadData again, so both lists are rebuilt from the database each time the screen
 * returns. loadData filters forms by event timing or by daily answer state. Its adapters open
 * FormFragment through CRMMainActivity. onClick expands or collapses each list from its header's
 * selected state.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.adapters.crm.CRMFormFormAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormEventTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSaveTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.FormEvent;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.sollatra.FFTriathlon.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class FormsFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView mList1;
    RecyclerView mList2;
    NestedScrollView mScrollView;
    View mView;
    TextView mTvCount1;
    TextView mTvCount2;
    List<Form> mForms;

    DigitalGroup mGroup;

    /**
     * The group is held in a plain field. A null group selects "CF" forms of every group and
     * passes group id 0 to the saved-forms query.
     */
    public static FormsFragment newInstance(DigitalGroup group) {
        FormsFragment equipFragment = new FormsFragment();
        equipFragment.mGroup = group;
        return equipFragment;
    }


    @Override
    protected void initComponents() {
        // Reads from mView, so the layout must already be inflated by onCreateView.
        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mScrollView  = (NestedScrollView)mView.findViewById(R.id.scrollView);
        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);

        ((TextView)mView.findViewById(R.id.tv_list1_title)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_crmform_available", "Form").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2_title)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_crmform_not_sent", "Form not send").getValue());

        // Each RecyclerView gets its own LinearLayoutManager, because one manager cannot be
        // attached to two RecyclerViews. Auto-measure lets each list size itself to its content
        // inside the NestedScrollView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);

        // Fills both lists once the views and layout managers are ready.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while detached. loadData also does nothing until mList1 has been bound.
        if(getActivity() != null) {
            loadData();
        }
    }

    @Override
    public void loadData() {

        // mList1 stays null until initComponents runs, so calls made before that are ignored.
        if(mList1 != null) {
            // Without a group, all "CF" forms are loaded; otherwise only that group's.
            List<Form> allForms = mGroup == null ? FormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByType("CF") : FormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByGroupAndType(mGroup.getId(), "CF");

            mForms = new ArrayList<>();
            // Event ids that already have a saved response; an event in this set never reopens a
            // time-limited form.
            Set<Long> savedIds = FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getSavedEventId();
            for (Form form : allForms) {
                boolean canAdd = true;

                // Forms with an event category depend on their matching events. Long.parseLong
                // throws NumberFormatException if the project id is not numeric.
                if(form.getEventCatId() > 0) {
                    List<FormEvent> formEvents = FormEventTableAdapter.getInstance(IApplication.Companion.getMInstance()).getEventIds(form.getId(), form.getEventCatId(), Long.parseLong(form.getProjectId()));

                    // For time-limited forms, the default is to hide the form; the loop below may
                    // turn it back on.
                    if (form.isSizeEnd()) {
                        canAdd = false;

                        // Keep the form while at least one unsaved event is still within the answer window
                        for (FormEvent event : formEvents) {
                            Calendar calendar;
                            // Events missing their event or category data are ignored and cannot
                            // reopen the form.
                            if (event.getEvent() != null && event.getCategory() != null) {
                                calendar = Calendar.getInstance();
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                // The category decides whether the answer window is counted from
                                // the event's end or its begin. The date comes from the millis,
                                // then hour and minute are overwritten from separate fields.
                                if (event.getCategory().isEndDate()) {
                                    calendar.setTimeInMillis(event.getEvent().getEndDate());
                                    calendar.set(Calendar.HOUR_OF_DAY, event.getEvent().getEndHour());
                                    calendar.set(Calendar.MINUTE, event.getEvent().getEndMinute());
                                } else {
                                    calendar.setTimeInMillis(event.getEvent().getBeginDate());
                                    calendar.set(Calendar.HOUR_OF_DAY, event.getEvent().getBeginHour());
                                    calendar.set(Calendar.MINUTE, event.getEvent().getBeginMinute());
                                }

                                // Adds the form's duration in minutes. Example: an end at 18:00
                                // with a duration of 90 gives a deadline of 19:30, so at 19:00 an
                                // unsaved event keeps the form.
                                calendar.add(Calendar.MINUTE, form.getFormDureeSize());

                                Calendar current = Calendar.getInstance();
                                // Strict comparison: at exactly the deadline the window counts as
                                // closed.
                                if (current.getTimeInMillis() < calendar.getTimeInMillis() && !savedIds.contains(event.getEventId())) {
                                    canAdd = true;
                                }
                            }
                        }
                    } else {
                        // Without a time limit, the form is kept whenever at least one matching
                        // event exists, whatever its time or saved state.
                        if(formEvents.isEmpty()) {
                            canAdd = false;
                        }
                    }
                } else {
                    // Forms without events are always kept unless their size is "DAY". A "DAY"
                    // form is kept only when its last response date is not today, so answering it
                    // hides it until the next day.
                    canAdd = !(form.getFormSize() != null && form.getFormSize().equals("DAY"));
                    if(form.getFormSize() != null && form.getFormSize().equals("DAY")) {
                        canAdd = !Utils.isSameDate(Calendar.getInstance().getTimeInMillis(), form.getResponseDate());
                    }
                }


                if(canAdd) {
                    mForms.add(form);
                }
            }

            // A click re-reads the form by id, project and parent response before opening it. The
            // cast requires the host activity to be CRMMainActivity.
            CRMFormFormAdapter adapter1 = new CRMFormFormAdapter(getActivity(), mForms, new CRMFormFormAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Form form) {
                    Form entity = FormTableAdapter.getInstance(IApplication.Companion.getMInstance()).getById(form.getId(), form.getProjectId(), form.getParentResponseId());
                    ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(entity, null, false), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            });
            mList1.setAdapter(adapter1);

            // Saved forms for the group, or group id 0 when none is set.
            List<Form> forms = FormSaveTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByStatus(mGroup == null ? 0 : mGroup.getId(), 0, 1, false);

            // Here the clicked Form is opened as returned by FormSaveTableAdapter, without
            // re-reading FormTableAdapter.
            adapter1 = new CRMFormFormAdapter(getActivity(), forms, new CRMFormFormAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Form form) {
                    ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(form, null, false), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            });
            mList2.setAdapter(adapter1);

            // The badge is shown only for the second list, and is hidden when that list is empty.
            if(mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0) {
                mTvCount2.setVisibility(View.VISIBLE);
                mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
            } else {
                mTvCount2.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated only once and then reused. Later calls return the same hierarchy,
        // so fields bound to it stay valid.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_forms, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        // Both headers act as toggles. The first list starts expanded with its header selected.
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);

        mView.findViewById(R.id.layout_list1).setSelected(true);
        mList1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_list1:
                // The selected state is the expanded state; each click flips it and shows or hides
                // the list to match.
                v.setSelected(!v.isSelected());
                if(v.isSelected()) {
                    mList1.setVisibility(View.VISIBLE);
                } else {
                    mList1.setVisibility(View.GONE);
                }
                break;

            case R.id.layout_list2:
                v.setSelected(!v.isSelected());
                if(v.isSelected()) {
                    mList2.setVisibility(View.VISIBLE);
                    // Posted so the measurement runs after the list has been laid out as visible.
                    // While it was GONE, its height and position would not be current.
                    mList2.post(new Runnable() {
                        @Override
                        public void run() {
                            int visibleHeight = mScrollView.getHeight();
                            int[] vPosition = new int[2];
                            mList2.getLocationInWindow(vPosition);
                            // A list taller than the viewport scrolls to its bottom edge,
                            // otherwise to its top plus the viewport height. Example: viewport
                            // 800, list at y 600 with height 300 gives a target of 1400.
                            int endScroll = mList2.getHeight() > visibleHeight ? vPosition[1] + mList2.getHeight() : visibleHeight + vPosition[1];
                            mScrollView.smoothScrollTo(0, endScroll);
                        }
                    });
                } else {
                    mList2.setVisibility(View.GONE);
                }
                break;
        }
    }
}
