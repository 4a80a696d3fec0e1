package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Theme;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the app's themes: all of them, or those of one theme category.
 */
public class GetThemesWSControl extends BaseWSControlImpl {

    public GetThemesWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Every theme, under the GET_ALL_THEME flag.
     */
    public void getThemes(String appCode, String appId, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetAllThemes>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:theappid>" + appId + "</tem:theappid>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetAllThemes>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ALL_THEME, soap);
    }

    /**
     * The themes of one category, under the GET_THEME flag.
     */
    public void getThemes(String appCode, long categoryId, String language) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetThemes>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:thecategoryid>" + categoryId + "</tem:thecategoryid>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "</tem:PlaceApplicationGetThemes>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_THEME, soap);
    }

    /**
     * One Theme per <result> row, from its child elements themeCategoryID, order; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<Theme> parseTheme(String xml) {
        ArrayList<Theme> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            Theme item = new Theme();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("themeCategoryID"))
                    try {
                        item.setThemeCategoryID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("order"))
                    try {
                        item.setOrder(Integer.parseInt(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            items.add(item);
        }

        return items;
    }
}
