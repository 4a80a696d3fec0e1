/*
 * Sends the PlaceApplicationGetAlertDevice SOAP request through the base fetch and turns the reply
 * into AlertSetting objects. getAlertDevice only starts the request. The reply text reaches the
 * listener's onConnectionDone under GET_ALERT_SETTINGS on the main thread, and that text can then
 * be given to parseAlertSettings.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.AlertSetting;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the alert settings of this device.
 */
public class GetAlertDeviceWSControl extends BaseWSControlImpl {

    public GetAlertDeviceWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_ALERT_SETTINGS flag.
     */
    public void getAlertDevice(String appCode, String deviceId, String country, String language) {
        // fetch takes the SOAPAction from the name of the first element inside Body, so renaming
        // tem:PlaceApplicationGetAlertDevice changes the action sent; the four arguments are
        // joined into their elements as they are.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetAlertDevice>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:deviceid>" + deviceId + "</tem:deviceid>" +
                "<tem:country>" + country + "</tem:country>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "</tem:PlaceApplicationGetAlertDevice>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ALERT_SETTINGS, soap);
    }

    /**
     * One AlertSetting per <result> row. An empty list when the reply is not XML.
     */
    public static ArrayList<AlertSetting> parseAlertSettings(String xml) {
        ArrayList<AlertSetting> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        // getElementsByTagName matches result elements at any depth, in document order, so the
        // list holds one entry per such element, and a reply with none gives an empty list.
        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            items.add(new AlertSetting());
        }
        return items;
    }
}
