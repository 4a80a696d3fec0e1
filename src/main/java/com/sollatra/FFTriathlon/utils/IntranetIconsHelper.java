package com.sollatra.FFTriathlon.utils;

/**
 * The intranet icons kept between screens. Nothing in the app stores one yet, so clear(), called
 * when the CRM login screen opens, has nothing to drop.
 */
public class IntranetIconsHelper {

    public static void clear() {
    }
}
