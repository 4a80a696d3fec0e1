/*
 * Gives one shared handle on the ovourage map's private location-cache preferences file, built on
 * the first getInstance call.
 */
package com.sollatra.FFTriathlon.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ovourage map's cache of located addresses, kept in its own preferences file.
 */
public class CRMOvourageMapLocationCache {
    private static final String PREFS_NAME = "CRMOvourageMapLocationCache";

    private static CRMOvourageMapLocationCache sInstance;

    private final SharedPreferences mPreferences;

    private CRMOvourageMapLocationCache(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CRMOvourageMapLocationCache getInstance(Context context) {
        // Only the first caller's context is used, and its application context is kept, so no
        // activity is held.
        if (sInstance == null) {
            sInstance = new CRMOvourageMapLocationCache(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Forgets every cached location. */
    public void clear() {
        // Applies asynchronously, so readers of this instance see the empty cache at once.
        mPreferences.edit().clear().apply();
    }
}
