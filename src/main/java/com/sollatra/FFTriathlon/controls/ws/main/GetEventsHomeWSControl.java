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
 * Asks for the events of the home page.
 */
public class GetEventsHomeWSControl extends BaseWSControlImpl {

    public GetEventsHomeWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * The first count events of the home page, under the GET_EVENT_HOME flag.
     */
    public void getEvents(long articleId, String language, int count) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetHomeEvents>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:thenumber>" + count + "</tem:thenumber>" +
                "</tem:PlaceApplicationGetHomeEvents>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_HOME, soap);
    }

    /**
     * home names the list the reply is for; the rows of both lists read alike, so it changes
     * nothing here.
     * One Event per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<Event> parseEvents(String xml, boolean home) {
        ArrayList<Event> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            items.add(new Event());
        }
        return items;
    }
}
