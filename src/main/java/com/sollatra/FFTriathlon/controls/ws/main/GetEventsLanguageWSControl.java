/*
 * Builds the SOAP request for the events of one category of a place and sends it through the
 * inherited fetch under GET_EVENT_LANGUAGE. parseEvents turns a reply's text into a list of Event
 * objects. Sending and parsing share no state, so the caller hands the reply to the parser.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Event;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the events of one category of the place.
 */
public class GetEventsLanguageWSControl extends BaseWSControlImpl {

    /**
     * Passes both arguments to the base class and adds nothing.
     */
    public GetEventsLanguageWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_EVENT_LANGUAGE flag.
     */
    public void getEvents(long articleId, long categoryId, String country, String language) {
        // Both ids are written as decimal text, so categoryId 7 gives
        // <tem:thecategoryid>7</tem:thecategoryid>. The two strings go in as passed.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetEventsLanguage>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:thecategoryid>" + categoryId + "</tem:thecategoryid>" +
                "<tem:country>" + country + "</tem:country>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "</tem:PlaceApplicationGetEventsLanguage>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_LANGUAGE, soap);
    }

    /**
     * One Event per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<Event> parseEvents(String xml) {
        // Made first, so a reply that yields no document still returns an empty list and not null.
        ArrayList<Event> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        // Each row adds one new Event from its no-argument constructor. No child element of the
        // row is read, so each entry holds only what that constructor sets.
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            items.add(new Event());
        }
        return items;
    }
}
