package com.sollatra.FFTriathlon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatra.FFTriathlon.objects.IPair;

import java.util.ArrayList;
import java.util.Map;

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

    /** Forgets every config. */
    public void clear() {
        mPreferences.edit().clear().apply();
    }

    /** Keeps each config under its key, replacing the one kept before. */
    public void saveAll(ArrayList<IPair> configs) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (IPair config : configs) {
            editor.putString(config.getKey(), config.getValue());
        }
        editor.apply();
    }

    /** Every config kept, by key. */
    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }
}
