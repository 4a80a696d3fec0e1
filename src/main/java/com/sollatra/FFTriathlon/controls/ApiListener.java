package com.sollatra.FFTriathlon.controls;

/**
 * Hears how a BaseTask's call goes.
 */
public interface ApiListener<T> {

    void onConnectionOpen(BaseTask task);

    void onConnectionSuccess(BaseTask task, Object data);

    void onConnectionError(BaseTask task, Exception e);
}
