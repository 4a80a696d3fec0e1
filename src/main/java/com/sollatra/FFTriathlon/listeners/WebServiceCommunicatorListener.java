package com.sollatra.FFTriathlon.listeners;

import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControl;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

/**
 * Hears how a place SOAP request goes, on the main thread: onConnectionOpen when it starts, then
 * onConnectionDone with the whole reply or onConnectionError with what went wrong.
 */
public interface WebServiceCommunicatorListener {

    void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag);

    void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String response);

    void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message);
}
