/*
 * Builds SOAP requests for five contacts lists of a place. The five senders take the same place
 * id, app code and country and write them in the same order. They differ only in the operation
 * name and in the flag given to the inherited fetch, from GET_MY_CONTACTS through
 * GET_MY_CONTACTS5. Every reply is read by the one parseContacts, which gets the reply text from
 * the caller. Nothing in the class ties a reply to the list it came from, so the caller must know
 * which list it is parsing.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.MyContact;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the place's five contacts lists; the reply of each reads alike.
 */
public class MyContactsWSControl extends BaseWSControlImpl {

    /**
     * Context and listener go to the base class. The class keeps no fields.
     */
    public MyContactsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Contacts list 1, under the GET_MY_CONTACTS flag.
     */
    public void getContacts(String funSpotId, String appCode, String country) {
        // The three values go in exactly as passed. funSpotId is a String, so it is written as
        // given, and a null argument becomes the text null.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetMyContacts>" +
                "<tem:theFunspotId>" + funSpotId + "</tem:theFunspotId>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetMyContacts>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        // Adding another list means copying a sender and changing both the operation name and the
        // flag. In each of the five, the two change together.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS, soap);
    }

    /**
     * Contacts list 2, under the GET_MY_CONTACTS2 flag.
     */
    public void getContacts2(String funSpotId, String appCode, String country) {
        // Same body as getContacts, with the operation name ending in 2.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetMyContacts2>" +
                "<tem:theFunspotId>" + funSpotId + "</tem:theFunspotId>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetMyContacts2>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        // The flag and the operation name are the only things that set list 2 apart from list 1.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS2, soap);
    }

    /**
     * Contacts list 3, under the GET_MY_CONTACTS3 flag.
     */
    public void getContacts3(String funSpotId, String appCode, String country) {
        // Same body again, with the operation ending in 3. The argument order stays place id, app
        // code, country.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetMyContacts3>" +
                "<tem:theFunspotId>" + funSpotId + "</tem:theFunspotId>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetMyContacts3>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        // Sent under list 3's own flag, so it is not mixed up with the other four.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS3, soap);
    }

    /**
     * Contacts list 4, under the GET_MY_CONTACTS4 flag.
     */
    public void getContacts4(String funSpotId, String appCode, String country) {
        // The operation name ends in 4. The arguments and their order are unchanged.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetMyContacts4>" +
                "<tem:theFunspotId>" + funSpotId + "</tem:theFunspotId>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetMyContacts4>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        // List 4's flag goes with its envelope.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS4, soap);
    }

    /**
     * Contacts list 5, under the GET_MY_CONTACTS5 flag.
     */
    public void getContacts5(String funSpotId, String appCode, String country) {
        // The operation name ends in 5 and the body is otherwise identical to the other four.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetMyContacts5>" +
                "<tem:theFunspotId>" + funSpotId + "</tem:theFunspotId>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetMyContacts5>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        // Last of the five flags.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS5, soap);
    }

    /**
     * One MyContact per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<MyContact> parseContacts(String xml) {
        // Made first, so every path returns a list and not null.
        ArrayList<MyContact> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        // A reply that gives no document returns the empty list at once.
        if (doc == null)
            return items;

        // Result elements are collected at any depth and in document order, so one parser fits all
        // five replies as long as their rows use that tag.
        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // One MyContact per result element, from its no-argument constructor. Row content is
            // not read, so entries hold only constructor values.
            items.add(new MyContact());
        }
        return items;
    }
}
