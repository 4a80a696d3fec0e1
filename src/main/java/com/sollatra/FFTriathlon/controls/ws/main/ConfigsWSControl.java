package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.IPair;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the place's configs and reads them as key/value pairs.
 */
public class ConfigsWSControl extends BaseWSControlImpl {

    public ConfigsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_CONFIG_LANGUAGE flag.
     */
    public void getConfigs(String appCode, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetConfigs>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetConfigs>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_CONFIG_LANGUAGE, soap);
    }

    /**
     * One IPair per <result> row, from its child elements key, value; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<IPair> parseConfigs(String xml) {
        ArrayList<IPair> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            IPair item = new IPair();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("key"))
                    item.setKey(value);
                else if (node.getNodeName().equals("value"))
                    item.setValue(value);
            }
            items.add(item);
        }

        return items;
    }
}
