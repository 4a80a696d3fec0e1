/*
 * Builds two SOAP requests, one for an app's itinerary list and one for the places of a single
 * itinerary, and sends each through the inherited fetch under GET_ITINARY or GET_ITINARY_PLACES.
 * parseItinaryList is static and reads the list reply into Itinary objects, taking only each row's
 * id. Nothing is stored between calls, so the caller routes each reply to its parser.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Itinary;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the app's itineraries and the places of one itinerary (read with
 * GetPlaceWSControl.parsePlaces).
 */
public class ItinaryWSControl extends BaseWSControlImpl {

    /**
     * Both arguments pass to the base class unchanged.
     */
    public ItinaryWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_ITINARY flag.
     */
    public void getItinaryList(String appCode, String language) {
        // The list is keyed only by the app code and the language. No place id or country is sent.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetItinaryList>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "</tem:PlaceApplicationGetItinaryList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ITINARY, soap);
    }

    /**
     * Sent under the GET_ITINARY_PLACES flag.
     */
    public void getItinaryPlace(String appCode, String language, long itinaryId) {
        // itinaryId is written as decimal text, so 3 gives <tem:theitinaryid>3</tem:theitinaryid>.
        // This is typically an id read by parseItinaryList.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetItinaryPlaces>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:theitinaryid>" + itinaryId + "</tem:theitinaryid>" +
                "</tem:PlaceApplicationGetItinaryPlaces>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ITINARY_PLACES, soap);
    }

    /**
     * One Itinary per <result> row, from its child elements id; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public static ArrayList<Itinary> parseItinaryList(String xml) {
        // Static, so it works without an instance. The list is made first, so a null document
        // still yields an empty list.
        ArrayList<Itinary> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        // Result elements are found at any depth, in document order, so the list order follows the
        // reply.
        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // Whitespace text nodes between the row's elements come back as #text children and
            // match nothing below.
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            Itinary item = new Itinary();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                // The match is exact and case-sensitive. A second id child overwrites the first
                // when it parses. parseLong does not trim, so <id>8</id> gives 8 while <id> 8</id>
                // leaves the default.
                if (node.getNodeName().equals("id"))
                    try {
                        item.setId(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            // Added even with no id read, so the list length always equals the number of result
            // elements.
            items.add(item);
        }

        return items;
    }
}
