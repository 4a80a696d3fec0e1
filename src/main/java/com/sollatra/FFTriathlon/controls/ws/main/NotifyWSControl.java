/*
 * Builds the SOAP request for a place's notification themes and sends it through the inherited
 * fetch under GET_NOTIFY_THEMES. parseTheme reads a reply's text into NotifyTheme objects, one per
 * result row. The caller must pass the reply from the request to the parser, since nothing is kept
 * between them.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.NotifyTheme;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the notification themes of the place.
 */
public class NotifyWSControl extends BaseWSControlImpl {

    /**
     * Context and listener pass to the base class unchanged.
     */
    public NotifyWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_NOTIFY_THEMES flag.
     */
    public void getThemeList(String articleId, String language, String country) {
        // articleId is a String here and goes in exactly as passed. The order is place id,
        // language, country.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetNotifyThemes>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetNotifyThemes>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_NOTIFY_THEMES, soap);
    }

    /**
     * One NotifyTheme per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<NotifyTheme> parseTheme(String xml) {
        ArrayList<NotifyTheme> items = new ArrayList<>();
        // A null document returns the empty list created above.
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // Each result element anywhere in the reply adds one NotifyTheme from the no-argument
            // constructor. No child element is read, so entries hold only constructor values.
            items.add(new NotifyTheme());
        }
        return items;
    }
}
