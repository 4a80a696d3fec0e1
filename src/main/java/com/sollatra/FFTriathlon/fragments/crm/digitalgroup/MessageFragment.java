/*
 * Shows the messages of one digital group, read from the local message table by the group's id,
 * and lets the user post a new message or open an existing one. mData is passed in through
 * newInstance and supplies the group id for the list query and the post task, and the group for
 * the detail screen. Network tasks report back through the ApiListener methods, which show a
 * blocking loading dialog while a task runs and dismiss it on success or error. After a post
 * succeeds, the list is rebuilt from the local table. Tapping a message sends a read receipt, and
 * viewing one pushes a detail fragment onto the host activity.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.base.BaseActivity;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.adapters.crm.CRMDigitalGroupMessageAdapter;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.AddDigitalMessageTask;
import com.sollatra.FFTriathlon.controls.ws.crm.ReadMessageTask;
import com.sollatra.FFTriathlon.dialogs.LoadingDialog;
import com.sollatra.FFTriathlon.fragments.main.BaseFragment;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;

import java.util.Date;

public class MessageFragment extends BaseFragment implements View.OnClickListener, ApiListener, CRMDigitalGroupMessageAdapter.Callback {

    EditText mEdtMessage;

    private LoadingDialog mDialog;
    private RecyclerView mList;
    private CRMDigitalGroupMessageAdapter mAdapter;

    View mView;

    /**
     * The group being shown. It is set only by newInstance, and every later use reads from it, so
     * it must be non-null before the view is set up.
     */
    DigitalGroup mData;

    public static MessageFragment newInstance(DigitalGroup data) {
        MessageFragment fragment = new MessageFragment();
        fragment.mData = data;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in mView and reused, so if the fragment's view is created
        // again, the same hierarchy, with its current list and text, is returned.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_digital_messages, container, false);
        }
        return mView;
    }

    /**
     * Uses getView(), which is only non-null after onCreateView has returned, so this must run
     * after the view exists.
     */
    protected void initComponents() {
        mEdtMessage = (EditText)getView().findViewById(R.id.edt_message);
        mDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the dialog stays up until a task callback dismisses it.
        mDialog.setCancelable(false);

        mList = (RecyclerView) getView().findViewById(R.id.rv_messages);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(linearLayoutManager);

        mAdapter = new CRMDigitalGroupMessageAdapter(getActivity(),
                MessageTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByGroupId(mData.getId()), true, this);

        mList.setAdapter(mAdapter);

        mEdtMessage.setHint(TranslationsDataHelper.getInstance(IApplication.Companion.getMInstance())
                .getTranslation("comment", "Comment").getValue());

        getView().findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);

    }

    public void loadData() {
        super.loadData();
    }

    protected void addListener() {
        getView().findViewById(R.id.btn_send).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Whitespace-only input sends nothing. For "  hi " the task receives "hi".
                if (mEdtMessage.getText().toString().trim().length() > 0) {
                    new AddDigitalMessageTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                            mData.getId(), mEdtMessage.getText().toString().trim()).execute();
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Runs for both the post task and the read task, so the dialog also blocks the screen
        // while a read receipt is sent.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        mDialog.dismiss();
        if (task instanceof AddDigitalMessageTask) {
            // Reload the group's messages so the newly posted one shows up
            mList.setAdapter(new CRMDigitalGroupMessageAdapter(getActivity(),
                    MessageTableAdapter.getInstance(IApplication.Companion.getMInstance()).getByGroupId(mData.getId()), true, this));
            mEdtMessage.setText("");
        } else if (task instanceof ReadMessageTask) {

        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception exception) {
        // Casting to BaseActivity requires the host activity to be one. Any other host throws
        // ClassCastException here.
        mDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }

    @Override
    public void onMessageClick(AdsMessage data) {
        // Sends the message id together with the current time in milliseconds since the epoch,
        // taken from Date.getTime().
        new ReadMessageTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).getCRMUserId(),
                data.getId(), (new Date()).getTime()).execute();
    }

    /**
     * Requires a CRMMainActivity host. The detail fragment gets both the group and the chosen
     * message, and it is placed in frame_main with enter and exit animations for forward and back
     * navigation.
     */
    @Override
    public void onView(AdsMessage data) {
        ((CRMMainActivity)getActivity())
                .addFragment(MessageDetailFragment.newInstance(mData, data), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out);
    }
}
