package com.sollatra.FFTriathlon.controls;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A call run off the main thread. The listener hears onConnectionOpen before it starts, then
 * onConnectionSuccess with callApiMethod's result, or onConnectionError with what it threw.
 */
public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {
    protected Context mContext;
    protected ApiListener<T> mListener;
    private Exception mException;

    public BaseTask(Context context, ApiListener<T> listener) {
        mContext = context;
        mListener = listener;
    }

    protected abstract T callApiMethod() throws Exception;

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onConnectionOpen(this);
        }
    }

    @Override
    protected T doInBackground(Object... params) {
        try {
            return callApiMethod();
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (mListener == null) {
            return;
        }
        if (mException != null) {
            mListener.onConnectionError(this, mException);
        } else {
            mListener.onConnectionSuccess(this, result);
        }
    }
}
