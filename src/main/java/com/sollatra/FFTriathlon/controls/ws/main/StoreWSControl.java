package com.sollatra.FFTriathlon.controls.ws.main;

import android.content.Context;

import com.sollatra.FFTriathlon.listeners.WebServiceCommunicatorListener;
import com.sollatra.FFTriathlon.objects.Country;
import com.sollatra.FFTriathlon.objects.StoreCategory;
import com.sollatra.FFTriathlon.objects.StoreItem;
import com.sollatra.FFTriathlon.objects.StoreSubCategory;
import com.sollatra.FFTriathlon.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks for a store's categories, a category's sub-categories, a sub-category's items, and
 * the countries the cart delivers to.
 */
public class StoreWSControl extends BaseWSControlImpl {
    /** The store this control asks for; the listener tells the stores' replies apart by it. */
    private int mStoreId;

    public StoreWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    public void setStoreId(int storeId) {
        mStoreId = storeId;
    }

    public int getStoreId() {
        return mStoreId;
    }

    /**
     * Sent under the GET_STORE_CATEGORY flag.
     */
    public void getStoreCategory(int storeId, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetStoreCategories>" +
                "<tem:thestoreid>" + storeId + "</tem:thestoreid>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetStoreCategories>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY, soap);
    }

    /**
     * Sent under the GET_STORE_SUB_CATEGORY flag.
     */
    public void getStoreSubCategory(int storeId, long categoryId, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetStoreSubCategories>" +
                "<tem:thestoreid>" + storeId + "</tem:thestoreid>" +
                "<tem:thecategoryid>" + categoryId + "</tem:thecategoryid>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetStoreSubCategories>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_SUB_CATEGORY, soap);
    }

    /**
     * Sent under the GET_STORE_ITEM flag.
     */
    public void getStoreItems(int storeId, long subCategoryId, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetStoreItems>" +
                "<tem:thestoreid>" + storeId + "</tem:thestoreid>" +
                "<tem:thesubcategoryid>" + subCategoryId + "</tem:thesubcategoryid>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetStoreItems>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_ITEM, soap);
    }

    /**
     * Sent under the GET_COUNTRY flag.
     */
    public void getCountries(String appId, long storeId, String language, String country) {
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PlaceApplicationGetStoreCountries>" +
                "<tem:theappid>" + appId + "</tem:theappid>" +
                "<tem:thestoreid>" + storeId + "</tem:thestoreid>" +
                "<tem:lalangue>" + language + "</tem:lalangue>" +
                "<tem:country>" + country + "</tem:country>" +
                "</tem:PlaceApplicationGetStoreCountries>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.GET_COUNTRY, soap);
    }

    /**
     * Each category is of this control's store.
     * One StoreCategory per <result> row, from its child elements ID; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<StoreCategory> parseStoreCategories(String xml) {
        ArrayList<StoreCategory> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            StoreCategory item = new StoreCategory();
            item.setStoreID(mStoreId);
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("ID"))
                    try {
                        item.setID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            items.add(item);
        }

        return items;
    }

    /**
     * Each sub-category is of this control's store.
     * One StoreSubCategory per <result> row, from its child elements ID, categoryID; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<StoreSubCategory> parseStoreSubCategories(String xml) {
        ArrayList<StoreSubCategory> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            StoreSubCategory item = new StoreSubCategory();
            item.setStoreID(mStoreId);
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("ID"))
                    try {
                        item.setID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("categoryID"))
                    try {
                        item.setCategoryID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            items.add(item);
        }

        return items;
    }

    /**
     * One StoreItem per <result> row, from its child elements subCategoryID, storeID; a value that is absent or
     * malformed keeps the default. An empty list when the reply is not XML.
     */
    public ArrayList<StoreItem> parseStoreItem(String xml) {
        ArrayList<StoreItem> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            NodeList parentNode = resultNodeList.item(i).getChildNodes();

            StoreItem item = new StoreItem();
            for (int j = 0; j < parentNode.getLength(); j++) {
                Node node = parentNode.item(j);
                String value = node.getTextContent();

                if (node.getNodeName().equals("subCategoryID"))
                    try {
                        item.setSubCategoryID(Long.parseLong(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
                else if (node.getNodeName().equals("storeID"))
                    try {
                        item.setStoreID(Integer.parseInt(value));
                    } catch (Exception e) {
                        // malformed: keep the default value
                    }
            }
            items.add(item);
        }

        return items;
    }

    /**
     * One Country per <result> row. An empty list when the reply is not XML.
     */
    public ArrayList<Country> parseStoreCountries(String xml) {
        ArrayList<Country> items = new ArrayList<>();
        Document doc = getDomElement(xml);
        if (doc == null)
            return items;

        NodeList resultNodeList = doc.getElementsByTagName("result");
        for (int i = 0; i < resultNodeList.getLength(); i++) {
            items.add(new Country());
        }
        return items;
    }
}
