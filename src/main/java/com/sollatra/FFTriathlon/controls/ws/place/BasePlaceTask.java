/*
 * Base for tasks that call the place service. The constructor builds a PlaceApi for
 * Configs.getServiceUrl(), which subclasses use through mApi.
 */
package com.sollatra.FFTriathlon.controls.ws.place;

import android.content.Context;

import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.BaseTask;
import com.sollatra.FFTriathlon.utils.Configs;

/**
 * A task calling the place service, at the services' address.
 */
public abstract class BasePlaceTask<T> extends BaseTask<T> {
    protected PlaceApi mApi;

    public BasePlaceTask(Context context, ApiListener<T> listener) {
        super(context, listener);
        mApi = new PlaceApi(context, Configs.getServiceUrl());
    }
}
