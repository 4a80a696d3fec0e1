package com.sollatra.FFTriathlon.utils;

/**
 * Base64 encoding of raw bytes, as sent in the error report.
 */
public class Base64 {

    /**
     * Base64 text (no line breaks) of the given bytes.
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
