package com.sollatra.FFTriathlon.controls.ws.place;

import android.content.Context;

import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;

/**
 * Loads the on-call data of one on-call list into the on-call tables, which the content refresh
 * empties before it starts the task. What the data is and where it comes from is not in the code
 * yet (no on-call object, request or table write exists), so the task loads nothing and reports
 * success.
 */
public class LoadOnCallDataTask extends BaseTask<Void> {

    /** listId: the on-call list (config PlaceOnCallListId). */
    public LoadOnCallDataTask(Context context, ApiListener listener, String listId) {
        super(context, listener);
    }

    @Override
    protected Void callApiMethod() {
        return null;
    }
}
