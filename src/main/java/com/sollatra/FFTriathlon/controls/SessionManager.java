package com.sollatra.FFTriathlon.controls;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatra.FFTriathlon.R;

import java.util.Locale;

/**
 * The app's own session values (data version, load state), kept in shared preferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    private static final String KEY_APP_DB_VERSION = "app_db_version";
    private static final String KEY_LOADED = "loaded";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public SessionManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The code that names this app to the services. */
    public String getAppCode() {
        return mContext.getString(R.string.app_code);
    }

    /** The device's language, e.g. "fr". */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The device's language, or defaultLanguage when the device gives none. */
    public String getLanguage(String defaultLanguage) {
        String language = getLanguage();
        return language.isEmpty() ? defaultLanguage : language;
    }

    public int getAppDBVersion() {
        return mPreferences.getInt(KEY_APP_DB_VERSION, 0);
    }

    public void setAppDBVertion(int version) {
        mPreferences.edit().putInt(KEY_APP_DB_VERSION, version).apply();
    }

    public void setLoaded(boolean loaded) {
        mPreferences.edit().putBoolean(KEY_LOADED, loaded).apply();
    }
}
