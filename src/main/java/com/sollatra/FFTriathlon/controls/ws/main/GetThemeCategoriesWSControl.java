/*
 * Builds the SOAP request for an app's theme categories and sends it through the inherited fetch
 * under GET_THEME_CATEGORY. parseThemeCategories reads a reply's text row by row into
 * ThemeCategory objects, filling an id and a title from each row's child elements. The caller must
 * carry the reply from the request to the parser, since no state links them.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.ThemeCategory;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the categories of the app's themes.
 */
public class GetThemeCategoriesWSControl extends BaseWSControlImpl {

    /**
     * Context and listener go to the base class.
     */
    public GetThemeCategoriesWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_THEME_CATEGORY flag.
     */
    public void getThemeCategories(String appId, String language, String country) {
        // appId goes in as the theappid element, not as the thecode element that the app-code
        // requests send.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetThemeCategories>" +
                "<tem:theappid>" + appId + "</tem:theappid>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetThemeCategories>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_THEME_CATEGORY, soap);
    }

    /**
     * One ThemeCategory per <result> row, from its child elements ID, title; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<ThemeCategory> parseThemeCategories(String xml) {
        ArrayList<ThemeCategory> items = new ArrayList<>();
        // An unreadable reply ends parsing here with the empty list.
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // The row's child nodes include whitespace text nodes. Their name is #text, so they
            // match neither branch below.
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            ThemeCategory item = new ThemeCategory();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                // The text is read before the name is checked. For title it is stored as it is, so
                // an empty <title/> sets an empty string rather than leaving the default.
                String value = node.getTextContent();

                // The name match is exact and case-sensitive: here it is ID, not the id read for
                // event categories, so a row with <id> keeps the default. parseLong does not trim,
                // so <ID>12</ID> gives 12 but <ID> 12 </ID> keeps the default.
                if (node.getNodeName().equals("ID"))
                    try {
                        item.setID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("title"))
                    item.setTitle(value);
            }
            // Added whether or not any field was read, so there is one entry per result element.
            items.add(item);
        }

        return items;
    }
}
