package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;

/**
 * The control of the data versions; it sends no request yet.
 */
public class GetVersionWSControl extends BaseWSControlImpl {

    public GetVersionWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }
}
