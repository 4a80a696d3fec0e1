/*
 * Sends PlaceApplicationGetCoupons for one article id through the base fetch and maps the reply
 * into Coupon objects. The request runs off the main thread, and its reply reaches the listener
 * under GET_COUPON. That reply can be read with parseCoupons, which, unlike parseAlertSettings, is
 * an instance method.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Coupon;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the place's coupons.
 */
public class GetCouponsWSControl extends BaseWSControlImpl {

    public GetCouponsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_COUPON flag.
     */
    public void getCoupons(long articleId, String country) {
        // The article id fills the theFunspotId element; a long prints as decimal digits, so 42
        // gives <tem:theFunspotId>42</tem:theFunspotId>.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetCoupons>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetCoupons>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_COUPON, soap);
    }

    /**
     * One Coupon per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<Coupon> parseCoupons(String xml) {
        ArrayList<Coupon> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        // getDomElement catches any parse exception and returns null, so a reply that is not XML
        // gives an empty list instead of an error.
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            items.add(new Coupon());
        }
        return items;
    }
}
