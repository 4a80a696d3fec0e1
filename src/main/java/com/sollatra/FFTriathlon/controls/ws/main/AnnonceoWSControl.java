package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;
import android.text.TextUtils;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.AdsImage;
import com.sollatra.FFTriathlon.objects.AdsItem;
import com.sollatra.FFTriathlon.objects.SubTheme;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the ads: their themes, a theme's sub-themes, a sub-theme's ads and an ad's images.
 */
public class AnnonceoWSControl extends BaseWSControlImpl {

    public AnnonceoWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_ADS_THEMS flag.
     */
    public void getThemeList(String appCode, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:AnnonceoGetThemeList>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:AnnonceoGetThemeList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_THEMS, soap);
    }

    /**
     * Sent under the GET_ADS_SUBTHEMES flag.
     */
    public void getSubThemeList(String appCode, long themeId, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:AnnonceoGetSubThemeList>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:thethemeid>" + themeId + "</tem:thethemeid>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:AnnonceoGetSubThemeList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_SUBTHEMES, soap);
    }

    /**
     * Sent under the GET_ADS_LIST flag.
     */
    public void getAdsList(String appCode, long subThemeId, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:AnnonceoGetAdsList>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:thesubthemeid>" + subThemeId + "</tem:thesubthemeid>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:AnnonceoGetAdsList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_LIST, soap);
    }

    /**
     * Sent under the GET_ADS_IMAGES flag.
     */
    public void getImages(long adId, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:AnnonceoGetImages>" +
                "<tem:theadid>" + adId + "</tem:theadid>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:AnnonceoGetImages>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_ADS_IMAGES, soap);
    }

    /**
     * Sends a new ad (title and text) under the ADD_ADS flag; the reply is the new ad's id.
     */
    public void addAds(String appCode, String title, String description, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:AnnonceoAddAds>" +
                "<tem:thecode>" + appCode + "</tem:thecode>" +
                "<tem:title>" + TextUtils.htmlEncode(title) + "</tem:title>" +
                "<tem:description>" + TextUtils.htmlEncode(description) + "</tem:description>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:AnnonceoAddAds>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.ADD_ADS, soap);
    }

    /**
     * The themes.
     * One SubTheme per <result> row, from its child elements ID, title; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public static ArrayList<SubTheme> parseThemes(String xml) {
        return parseSubThemes(xml);
    }

    /**
     * The sub-themes of a theme.
     * One SubTheme per <result> row, from its child elements ID, title; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public static ArrayList<SubTheme> parseSubThemes(String xml) {
        ArrayList<SubTheme> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            SubTheme item = new SubTheme();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("ID"))
                    try {
                        item.setID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("title"))
                    item.setTitle(value);
            }
            items.add(item);
        }

        return items;
    }

    /**
     * One AdsItem per <result> row, from its child elements id, title; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public static ArrayList<AdsItem> pareAdsList(String xml) {
        ArrayList<AdsItem> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            AdsItem item = new AdsItem();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("id"))
                    try {
                        item.setId(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("title"))
                    item.setTitle(value);
            }
            items.add(item);
        }

        return items;
    }

    /**
     * One AdsImage per <result> row, from its child element picture. An empty list when the reply
     * is not XML.
     */
    public static ArrayList<AdsImage> parseImage(String xml) {
        ArrayList<AdsImage> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            AdsImage item = new AdsImage();
            for (int j = 0; j < parentNode.getLength(); j++) {
                if (parentNode.item(j).getNodeName().equals("picture"))
                    item.setPicture(parentNode.item(j).getTextContent());
            }
            items.add(item);
        }
        return items;
    }
}
