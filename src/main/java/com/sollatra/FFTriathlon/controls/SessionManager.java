package com.sollatra.FFTriathlon.controls;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatra.FFTriathlon.R;
import com.urbanairship.UAirship;

import java.util.Locale;

/**
 * The app's own session values (data versions, load state), kept in shared preferences.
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

    /** Records the version of the news now stored. */
    public void setNewVersion(int version) {
        mPreferences.edit().putInt("new_version", version).apply();
    }

    /** Records the version of the pictures now stored. */
    public void setGalleryVersion(int version) {
        mPreferences.edit().putInt("gallery_version", version).apply();
    }

    /** Records the version of contacts list 1 now stored. */
    public void setMyContactVersion(int version) {
        mPreferences.edit().putInt("my_contact_version", version).apply();
    }

    /** Records the version of contacts list 2 now stored. */
    public void setMyContact2Version(int version) {
        mPreferences.edit().putInt("my_contact2_version", version).apply();
    }

    /** Records the version of contacts list 3 now stored. */
    public void setMyContact3Version(int version) {
        mPreferences.edit().putInt("my_contact3_version", version).apply();
    }

    /** Records the version of contacts list 4 now stored. */
    public void setMyContact4Version(int version) {
        mPreferences.edit().putInt("my_contact4_version", version).apply();
    }

    /** Records the version of contacts list 5 now stored. */
    public void setMyContact5Version(int version) {
        mPreferences.edit().putInt("my_contact5_version", version).apply();
    }

    /** Records the version of the videos now stored. */
    public void setVideoVersion(int version) {
        mPreferences.edit().putInt("video_version", version).apply();
    }

    /** Records the version of the places now stored. */
    public void setPlaceVersion(int version) {
        mPreferences.edit().putInt("place_version", version).apply();
    }

    /** Records the version of the coupons now stored. */
    public void setCouponVersion(int version) {
        mPreferences.edit().putInt("coupon_version", version).apply();
    }

    /** Records the version of the alert settings now stored. */
    public void setAlertVersion(int version) {
        mPreferences.edit().putInt("alert_version", version).apply();
    }

    /** Records the version of the itineraries now stored. */
    public void setItinaryVersion(int version) {
        mPreferences.edit().putInt("itinary_version", version).apply();
    }

    /** Records the version of the events now stored. */
    public void setEventVersion(int version) {
        mPreferences.edit().putInt("event_version", version).apply();
    }

    /** Records the version of the ads now stored. */
    public void setAnnonceVersion(int version) {
        mPreferences.edit().putInt("annonce_version", version).apply();
    }

    /** Records the version of the configs, translations and main sections now stored. */
    public void setAppVersion(int version) {
        mPreferences.edit().putInt("app_version", version).apply();
    }

    /** Records the version of the on-call data now stored. */
    public void setOnCallVersion(int version) {
        mPreferences.edit().putInt("on_call_version", version).apply();
    }

    /** Records the version of store number store (1 to 10) now stored. */
    public void setStoreVersion(int store, int version) {
        mPreferences.edit().putInt("store" + store + "_version", version).apply();
    }

    /** The version of the how-to guides last stored. */
    public int getHowToVersion() {
        return mPreferences.getInt("how_to_version", 0);
    }

    /** The id that names this device to the services: its push channel id. */
    public String getDeviceID() {
        return UAirship.shared().getPushManager().getChannelId();
    }
}
