package com.sollatra.FFTriathlon.controls;

import android.content.Context;

/**
 * Base of the service clients: the context they read settings from and the service address they
 * post to.
 */
public class BaseApi {
    protected Context mContext;
    protected String mDomain;

    public BaseApi(Context context, String domain) {
        mContext = context;
        mDomain = domain;
    }
}
