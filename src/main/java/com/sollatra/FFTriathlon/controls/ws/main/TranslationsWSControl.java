/*
 * Requests the app's translated texts and turns a reply into Translation objects. getTranslation
 * builds the SOAP envelope and hands it to the inherited fetch under GET_TRANSLATION.
 * parseTranslations takes a reply's text on its own, and the two methods share no state.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Translation;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the app's translated texts.
 */
public class TranslationsWSControl extends BaseWSControlImpl {

    public TranslationsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_TRANSLATION flag.
     */
    public void getTranslation(String language, String country) {
        // Language and country are spliced into the envelope exactly as given, with no escaping,
        // so they must not contain characters such as < or &.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetTranslations>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetTranslations>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_TRANSLATION, soap);
    }

    /**
     * One Translation per <result> row, from its child elements name, value; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<Translation> parseTranslations(String xml) {
        ArrayList<Translation> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        // getElementsByTagName searches the whole document, so each <result> at any depth becomes
        // one Translation, in document order.
        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            Translation item = new Translation();
            for (int j = 0; j < parentNode.getLength(); j++) {
                // Children include whitespace text nodes named #text, which match neither branch
                // below and are skipped. If a row repeats name or value, the later one wins.
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("name"))
                    item.setName(value);
                else if (node.getNodeName().equals("value"))
                    item.setValue(value);
            }
            // A row with neither child is still added with Translation's defaults, so the list has
            // one entry per row.
            items.add(item);
        }

        return items;
    }
}
