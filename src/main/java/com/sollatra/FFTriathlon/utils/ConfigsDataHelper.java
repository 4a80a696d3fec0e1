package com.sollatra.FFTriathlon.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The place configs that the content refresh downloads, kept in shared preferences by key.
 */
public class ConfigsDataHelper {
    private static ConfigsDataHelper sInstance;
    private final SharedPreferences mPreferences;

    private ConfigsDataHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("configs", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigsDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigsDataHelper(context);
        }
        return sInstance;
    }

    public String getConfig(String key) {
        return getConfig(key, "");
    }

    public String getConfig(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }
}
