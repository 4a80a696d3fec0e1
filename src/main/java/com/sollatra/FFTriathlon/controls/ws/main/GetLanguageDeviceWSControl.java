/*
 * Builds the SOAP request for the offered languages, keyed by an app code and a country, and sends
 * it through the inherited fetch under GET_LANGUAGE. parseAlertSettings reads a reply's text into
 * Language objects. The two steps share no state, so the caller passes the reply across.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Language;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the languages the app offers.
 */
public class GetLanguageDeviceWSControl extends BaseWSControlImpl {

    /**
     * Both arguments go to the base class unchanged.
     */
    public GetLanguageDeviceWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_LANGUAGE flag.
     */
    public void getLanguage(String appCode, String country) {
        // No place id and no language are sent. The request is keyed only by the app code and the
        // country, written in that order.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetLanguages>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetLanguages>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE, soap);
    }

    /**
     * The languages (the name is the caller's).
     * One Language per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<Language> parseAlertSettings(String xml) {
        ArrayList<Language> items = new ArrayList<>();
        // A null document ends parsing at once with the empty list.
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // One new Language is added for each result element found anywhere in the reply, in
            // document order. The rows' child elements are not read, so each entry carries only
            // what Language's constructor sets.
            items.add(new Language());
        }
        return items;
    }
}
