/*
 * Builds the SOAP request for a place's event categories and hands it to the inherited fetch under
 * GET_EVENT_CATEGORY. parseEventCategories then turns a reply's text into EventCategory objects.
 * The two methods share no state, so the caller must pass the reply of that request to the parser
 * itself.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.EventCategory;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the categories of the place's events.
 */
public class GetEventCategoriesWSControl extends BaseWSControlImpl {

    /**
     * The context and listener go straight to the base class. This class keeps no fields of its
     * own.
     */
    public GetEventCategoriesWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_EVENT_CATEGORY flag.
     */
    public void getEventCategories(long articleId, String country, String language) {
        // articleId is written as its decimal text, so 42 gives
        // <tem:theFunspotId>42</tem:theFunspotId>. country and language go in exactly as passed,
        // and a null one becomes the text null through string concatenation.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetEventCategories>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:country>" + country + "</tem:country>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "</tem:PlaceApplicationGetEventCategories>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_CATEGORY, soap);
    }

    /**
     * One EventCategory per <result> row, from its child elements id; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<EventCategory> parseEventCategories(String xml) {
        // Made before parsing, so every exit returns a list and never null.
        ArrayList<EventCategory> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        // getElementsByTagName finds result elements at any depth, in document order, so the list
        // keeps the order of the reply.
        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // Child nodes include whitespace text nodes named #text. These match no name below and
            // are passed over.
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            EventCategory item = new EventCategory();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                // getTextContent joins all the text under the node, so an id holding nested markup
                // is read as its combined text.
                String value = node.getTextContent();

                // The match is exact and case-sensitive. With two id children, the later one that
                // parses wins. parseLong does not trim, so <id>42</id> gives 42 while <id> 42
                // </id> throws and leaves the default.
                if (node.getNodeName().equals("id"))
                    try {
                        item.setId(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            // Added even when no id was read, so the list always has one entry per result element.
            items.add(item);
        }

        return items;
    }
}
