package com.sollatra.FFTriathlon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatra.FFTriathlon.objects.Translation;

import java.util.ArrayList;

/**
 * The translations that the content refresh downloads, kept in shared preferences by key.
 */
public class TranslationsDataHelper {
    private static TranslationsDataHelper sInstance;
    private final SharedPreferences mPreferences;

    private TranslationsDataHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("translations", Context.MODE_PRIVATE);
    }

    public static synchronized TranslationsDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TranslationsDataHelper(context);
        }
        return sInstance;
    }

    /** Forgets every translation. */
    public void clear() {
        mPreferences.edit().clear().apply();
    }

    /** Keeps each translation under its name, replacing the one kept before. */
    public void saveAll(ArrayList<Translation> translations) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Translation translation : translations) {
            editor.putString(translation.getName(), translation.getValue());
        }
        editor.apply();
    }

    public Translation getTranslation(String key, String defaultValue) {
        Translation translation = new Translation();
        translation.setName(key);
        translation.setValue(mPreferences.getString(key, defaultValue));
        return translation;
    }

    /** The saved translation of key, or null when none was saved. */
    public Translation getTranslation(String key) {
        String value = mPreferences.getString(key, null);
        if (value == null) {
            return null;
        }
        return getTranslation(key, value);
    }
}
