/*
 * Builds the SOAP request for an app's places and sends it through the inherited fetch under
 * GET_PLACE. The static parsePlaces turns a reply's text into Place objects. Because it is static
 * it needs no instance, so callers outside this class can read other replies with it too.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Place;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the app's places; also reads the places of an itinerary.
 */
public class GetPlaceWSControl extends BaseWSControlImpl {

    /**
     * Passes context and listener to the base class.
     */
    public GetPlaceWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_PLACE flag.
     */
    public void getPlace(String appCode, String language, String country) {
        // The request is keyed by the app code, not by a place id. Language and country follow it
        // in that order.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetPlaces>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetPlaces>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_PLACE, soap);
    }

    /**
     * One Place per <result> row. An empty list when the reply is not XML.
     */
    public static ArrayList<Place> parsePlaces(String xml) {
        ArrayList<Place> items = new ArrayList<>();
        // parsePlaces is static, so the getDomElement it calls must be static in the base class
        // too. A null result returns the empty list.
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // One Place per result element anywhere in the reply. Row children are not read, so
            // each Place holds only its constructor's values.
            items.add(new Place());
        }
        return items;
    }
}
