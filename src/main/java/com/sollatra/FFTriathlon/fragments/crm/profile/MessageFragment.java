/*
 * Lists every stored digital group together with its stored messages. Tapping a message runs
 * ReadMessageTask with the CRM user id, the message id and the current time. As its ApiListener,
 * this fragment shows a non-cancelable loading dialog while the task runs. When the task ends the
 * dialog is dismissed, and a failure also reports a network error. Data is loaded in
 * initComponents; loadData and addListener add nothing of their own.
 */
package com.sollatra.FFTriathlon.fragments.crm.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.adapters.crm.CRMDigitalGroupMessageAdapter;
import com.sollatra.FFTriathlon.adapters.crm.CRMProfileGroupMessageAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.ReadMessageTask;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageFragment extends BaseFragment implements ApiListener {

    private RecyclerView mList;
    private LoadingDialog mDialog;
    View mView;

    private CRMProfileGroupMessageAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_list3, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mList = (RecyclerView) getView().findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);


        // The adapter is created once and kept when the view is set up again; only its data is
        // replaced below.
        if (mAdapter == null) {
            mAdapter = new CRMProfileGroupMessageAdapter(getActivity(), new ArrayList<>(), new CRMDigitalGroupMessageAdapter.Callback() {
                @Override
                public void onMessageClick(AdsMessage message) {
                    // The current time in milliseconds is sent as the moment the message was read.
                    new ReadMessageTask(getActivity(), MessageFragment.this, SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserId(), message.getId(), new Date().getTime()).execute();
                }

                @Override
                public void onView(AdsMessage message) {

                }
            });
        }
        mList.setAdapter(mAdapter);

        // Messages are appended to each group's existing list rather than replacing it, then all
        // groups are passed to the adapter.
        List<DigitalGroup> allGroups = GroupTableAdapter.getInstance(IApplication.Companion.getMInstance()).getAll();
        for (DigitalGroup group : allGroups) {
            group.getMessages().addAll(MessageTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByGroupId(group.getId()));
        }
        mAdapter.replaceData(allGroups);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The dialog cannot be cancelled, so it blocks the screen until the task reports success
        // or failure.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object response) {
        // On success the dialog is only dismissed; the list is not reloaded here.
        mDialog.dismiss();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // The dialog is dismissed first; the network error is shown only while an activity is
        // attached.
        mDialog.dismiss();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }

    @Override
    protected void addListener() {

    }
}
