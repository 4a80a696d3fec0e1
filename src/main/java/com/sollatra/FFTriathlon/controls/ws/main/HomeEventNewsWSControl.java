/*
 * Fetches home-screen event and news entries for a place and maps the SOAP reply into EventNews
 * objects. getEventNews fills three arguments into a PlaceApplicationGetHomeEventNews envelope in
 * the tem namespace and passes it to the inherited fetch under GET_EVENT_NEWS_HOME. parseEventNews
 * is called separately with the reply text, using the inherited getDomElement for the DOM and
 * getSOAPDateLong for the two date fields.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.EventNews;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomeEventNewsWSControl extends BaseWSControlImpl {

    public HomeEventNewsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * The arguments go into the envelope verbatim: placeApplicationCode fills theFunspotId and
     * language fills lalangue. The method returns true on every call, whatever the outcome of the
     * request.
     */
    public boolean getEventNews(String placeApplicationCode, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetHomeEventNews>" +
                "<tem:theFunspotId>" + placeApplicationCode + "</tem:theFunspotId>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetHomeEventNews>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";


        fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_NEWS_HOME, soap);
        return true;
    }

    /**
     * Builds one EventNews per result element in document order, copying each direct child whose
     * exact name matches a branch. Other children, such as whitespace text nodes, are ignored.
     */
    public ArrayList<EventNews> parseEventNews(String xml) {

        ArrayList<EventNews> eventNewsList = new ArrayList<>();

        Document doc = getDomElement(xml);
        // A null document returns an empty list rather than null.
        if (doc == null)
            return eventNewsList;

        NodeList resultNodeList = doc.getElementsByTagName("result");

        for (int i = 0; i < resultNodeList.getLength(); i++) {

            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            // A new EventNews per result means unmatched fields keep the values set by its
            // constructor, never values from an earlier result.
            EventNews eventNews = new EventNews();

            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                // getTextContent on an element concatenates all of its descendant text, so a child
                // with nested markup still gives one string.
                String value = node.getTextContent();

                // Names are case-sensitive: Title, Description, Video and NewsUrl are capitalised
                // while datestart and thehour are not, so a child named title would be skipped.
                // datestart and dateend are converted to a long by getSOAPDateLong. thehour and
                // theminute go through Integer.parseInt with no catch, so a value like "" or "9h"
                // throws NumberFormatException out of the method and no list is returned.
                if (node.getNodeName().equals("id"))
                    eventNews.setId(value);
                else if (node.getNodeName().equals("Title"))
                    eventNews.setTitle(value);
                else if (node.getNodeName().equals("Description"))
                    eventNews.setDescription(value);
                else if (node.getNodeName().equals("datestart"))
                    eventNews.setDateStart(getSOAPDateLong(value));
                else if (node.getNodeName().equals("dateend"))
                    eventNews.setDateEnd(getSOAPDateLong(value));
                else if (node.getNodeName().equals("picture"))
                    eventNews.setPhoto(value);
                else if (node.getNodeName().equals("thehour"))
                    eventNews.setHour(Integer.parseInt(value));
                else if (node.getNodeName().equals("theminute"))
                    eventNews.setMinute(Integer.parseInt(value));
                else if (node.getNodeName().equals("Video"))
                    eventNews.setVideoUrl(value);
                else if (node.getNodeName().equals("NewsUrl"))
                    eventNews.setNewsUrl(value);
                else if (node.getNodeName().equals("NewsTextPublish"))
                    eventNews.setNewsTextPublish(value);
                else if (node.getNodeName().equals("thetype"))
                    eventNews.setType(value);
            }

            eventNewsList.add(eventNews);
        }

        return eventNewsList;
    }
}
