package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.GalleryCategory;
import com.sollatra.FFTriathlon.objects.Picture;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for the place's pictures: the gallery categories and their pictures, or the flat list.
 */
public class PicturesWSControl extends BaseWSControlImpl {

    public PicturesWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Sent under the GET_GALLERY_CATS flag.
     */
    public void getCategories(String funSpotId, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetGalleryCategories>" +
                "<tem:theFunspotId>" + funSpotId + "</tem:theFunspotId>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetGalleryCategories>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_GALLERY_CATS, soap);
    }

    /**
     * The flat list, under the GET_PICTURE flag.
     */
    public void getPictures(String articleId, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetPictures>" +
                "<tem:theFunspotId>" + articleId + "</tem:theFunspotId>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetPictures>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_PICTURE, soap);
    }

    /**
     * The pictures of one gallery category, under the GET_GALLERY_ITEMS flag.
     */
    public void getPicturesGallery(long categoryId, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetGalleryPictures>" +
                "<tem:thecategoryid>" + categoryId + "</tem:thecategoryid>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetGalleryPictures>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_GALLERY_ITEMS, soap);
    }

    /**
     * One GalleryCategory per <result> row, from its child elements id; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<GalleryCategory> parseCategories(String xml) {
        ArrayList<GalleryCategory> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            GalleryCategory item = new GalleryCategory();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("id"))
                    try {
                        item.setId(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            items.add(item);
        }

        return items;
    }

    /**
     * The pictures of a gallery category.
     * One Picture per <result> row, from its child elements catId, articleID; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<Picture> parsePicturesGallery(String xml) {
        ArrayList<Picture> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            Picture item = new Picture();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("catId"))
                    try {
                        item.setCatId(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("articleID"))
                    try {
                        item.setArticleID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            items.add(item);
        }

        return items;
    }

    /**
     * The pictures of the flat list.
     * One Picture per <result> row, from its child elements catId, articleID; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<Picture> parsePictures(String xml) {
        ArrayList<Picture> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            Picture item = new Picture();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("catId"))
                    try {
                        item.setCatId(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("articleID"))
                    try {
                        item.setArticleID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            items.add(item);
        }

        return items;
    }
}
