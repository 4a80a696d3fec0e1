/*
 * Builds the SOAP request for a place's events, keyed by a numeric place id and a country, and
 * hands it to the inherited fetch under GET_EVENT. The class defines no parser, so reading the
 * reply is left to the caller.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

/**
 * Asks for the events of the place's places.
 */
public class GetPlaceEventsWSControl extends BaseWSControlImpl {

    /**
     * Both arguments pass to the base class unchanged.
     */
    public GetPlaceEventsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_EVENT flag.
     */
    public void getEvents(long articleId, String country) {
        // articleId is written as decimal text, so 42 gives
        // <tem:theFunspotId>42</tem:theFunspotId>. Unlike the other event requests, no language is
        // sent.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetPlaceEvents>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetPlaceEvents>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT, soap);
    }
}
