/*
 * Holds no state or behaviour; the nested enum is the whole content, and its values are compared
 * by identity in callbacks.
 */
package com.sollatra.FFTriathlon.utils;

/**
 * Holds the flags that tell the place SOAP requests apart in their listener's callbacks.
 */
public class WebServiceCommunicator {

    /** One value per kind of request. */
    public enum WebServiceFlag {
        /**
         * Adding a value here gives a new request its own flag; removing or renaming one breaks
         * every reference to it at compile time.
         */
        GET_CONFIG_LANGUAGE,
        GET_TRANSLATION,
        GET_STORE_CATEGORY,
        GET_STORE_SUB_CATEGORY,
        GET_STORE_ITEM,
        GET_COUNTRY,
        GET_NEWS_HOME,
        GET_EVENT_NEWS_HOME,
        GET_EVENT_HOME,
        GET_EVENT_CATEGORY,
        GET_EVENT_LANGUAGE,
        GET_EVENT,
        GET_NEWS,
        GET_GALLERY_CATS,
        GET_GALLERY_ITEMS,
        GET_PICTURE,
        /**
         * The five GET_MY_CONTACTS values are distinct flags, so up to five requests of this kind
         * can be told apart in the same listener.
         */
        GET_MY_CONTACTS,
        GET_MY_CONTACTS2,
        GET_MY_CONTACTS3,
        GET_MY_CONTACTS4,
        GET_MY_CONTACTS5,
        GET_VIDEO,
        GET_PLACE,
        GET_COUPON,
        GET_THEME_CATEGORY,
        GET_THEME,
        GET_ALL_THEME,
        GET_NOTIFY_THEMES,
        GET_ADS_THEMS,
        GET_ADS_SUBTHEMES,
        GET_ADS_LIST,
        GET_ADS_IMAGES,
        ADD_ADS,
        GET_ALERT_SETTINGS,
        GET_LANGUAGE,
        GET_ITINARY,
        GET_ITINARY_PLACES,
        GET_HOW_TO_LIST,
        GET_HOW_TO_LIST_QUESTION,
        GET_HOW_TO_LIST_RESPONSE,
        GET_HOW_TO_LIST_BLOC,
        INTRANET_GET_ALL_CONTACT,
        INTRANET_GET_MY_CONTACT,
        INTRANET_ADD_CONTACT,
        INTRANET_SEARCH_CONTACT,
        INTRANET_REMOVE_CONTACT
    }
}
