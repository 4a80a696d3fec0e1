/*
 * Builds SOAP requests for a place's news in two forms and sends each through the inherited fetch
 * under its own flag. One form is a home list capped by a count, under GET_NEWS_HOME. The other is
 * a full list that takes a country, under GET_NEWS. Both replies are read by the one parseNews,
 * which gets the reply text from the caller. The class keeps no state between sending and parsing.
 */
package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.News;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the place's news, the home list or the whole list.
 */
public class GetNewsWSControl extends BaseWSControlImpl {

    /**
     * Context and listener pass to the base class unchanged.
     */
    public GetNewsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * The first count news of the home page, under the GET_NEWS_HOME flag.
     */
    public void getNewsHome(String articleId, String language, int count) {
        // articleId is a String here, so it goes into the body exactly as given. count is written
        // as decimal text, so 5 gives <tem:thenumber>5</tem:thenumber>. The home form sends no
        // country.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetHomeNews>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:thenumber>" + count + "</tem:thenumber>" +
                "</tem:PlaceApplicationGetHomeNews>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_NEWS_HOME, soap);
    }

    /**
     * Sent under the GET_NEWS flag.
     */
    public void getNews(String funSpotId, String country, String language) {
        // The full list sends a country where the home form sends a count, in the order id,
        // country, language.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetNews>" +
                "<tem:theFunspotId>" + funSpotId + "</tem:theFunspotId>" +
                "<tem:country>" + country + "</tem:country>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "</tem:PlaceApplicationGetNews>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        // Its reply goes through the same parseNews as the home list.
        fetch(WebServiceCommunicator.WebServiceFlag.GET_NEWS, soap);
    }

    /**
     * One News per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<News> parseNews(String xml) {
        ArrayList<News> items = new ArrayList<>();
        // When no document comes back, the empty list made above is returned.
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            // Each result element adds one News from the no-argument constructor. Row content is
            // not read, so the number of entries equals the number of result elements.
            items.add(new News());
        }
        return items;
    }
}
