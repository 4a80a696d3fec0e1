/*
 * Keeps the CRM session in one private shared-preferences file, reached through a single instance
 * per process. Each setter opens an editor, writes one key or a group of keys, and commits with
 * apply, so the new value is readable at once and is saved to disk in the background. The
 * multi-value saves (user info, Digitalizr config) write their keys in one edit. Getters fall back
 * to a default when a key is absent: "" for strings, 0 for the template version, a config built
 * from null URLs and false, or an empty module set.
 */
package com.sollatra.FFTriathlon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatra.FFTriathlon.objects.crm.DigitalizrGetConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The CRM session kept in shared preferences: the logged-in user, the CRM code, the template
 * version, the refresh times, the Digitalizr login config and the specific module list.
 */
public class SharedPreferenceHelper {
    /**
     * Every key below lives in this file, so a different name would open a separate, empty file,
     * and reads would return only defaults.
     */
    private static final String PREFS_NAME = "crm_session";

    /**
     * These strings are the stored names; changing one makes values saved under the old name
     * unreachable, and its getter then returns the default.
     */
    private static final String KEY_CRM_USER_ID = "crm_user_id";
    private static final String KEY_CRM_USER_NAME = "crm_user_name";
    private static final String KEY_CRM_USER_EMAIL = "crm_user_email";
    private static final String KEY_CRM_USER_CLIENT_ID = "crm_user_client_id";
    private static final String KEY_CRM_USER_PHOTO = "crm_user_photo";
    private static final String KEY_CRM_USER_PROFILE_TYPE = "crm_user_profile_type";
    private static final String KEY_CRM_CODE = "crm_code";
    private static final String KEY_CRM_TEMPLATE_VERSION = "crm_template_version";
    private static final String KEY_CRM_LAST_UPDATE_TIME = "crm_last_update_time";
    private static final String KEY_CRM_FX_SYNCHRONIZED_DATE = "crm_fx_synchronized_date";
    private static final String KEY_ACCEPTED_CRM_CONDITION = "accepted_crm_condition";
    private static final String KEY_DIGITALIZR_URL = "digitalizr_url";
    private static final String KEY_DIGITALIZR_IS_SSO = "digitalizr_is_sso";
    private static final String KEY_DIGITALIZR_SSO_URL = "digitalizr_sso_url";
    private static final String KEY_SPECIFIC_MODULE_LIST = "specific_module_list";

    /**
     * Created lazily by the synchronized getInstance, so two threads cannot build two instances.
     */
    private static SharedPreferenceHelper sInstance;
    private final SharedPreferences mPreferences;

    private SharedPreferenceHelper(Context context) {
        // The application context is used so the singleton does not keep a reference to whatever
        // activity was passed in; MODE_PRIVATE limits the file to this app.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the same
     * instance.
     */
    public static synchronized SharedPreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferenceHelper(context);
        }
        return sInstance;
    }

    /**
     * Stores the logged-in CRM user. Passing nulls (logout) removes the stored values.
     */
    public void saveCRMUserInfo(String userId, String userName, String email, String clientId, String photo, String profileType) {
        // The six keys share one editor and one apply, so they are committed together rather than
        // as six separate writes.
        mPreferences.edit()
                .putString(KEY_CRM_USER_ID, userId)
                .putString(KEY_CRM_USER_NAME, userName)
                .putString(KEY_CRM_USER_EMAIL, email)
                .putString(KEY_CRM_USER_CLIENT_ID, clientId)
                .putString(KEY_CRM_USER_PHOTO, photo)
                .putString(KEY_CRM_USER_PROFILE_TYPE, profileType)
                .apply();
    }

    public String getCRMUserId() {
        // Gives "" rather than null when no user is stored, so callers should test for emptiness,
        // not null.
        return mPreferences.getString(KEY_CRM_USER_ID, "");
    }

    public String getCRMUserName() {
        return mPreferences.getString(KEY_CRM_USER_NAME, "");
    }

    public String getCRMUserClientId() {
        return mPreferences.getString(KEY_CRM_USER_CLIENT_ID, "");
    }

    public String getCRMUserPhoto() {
        return mPreferences.getString(KEY_CRM_USER_PHOTO, "");
    }

    public String getCRMCode() {
        return mPreferences.getString(KEY_CRM_CODE, "");
    }

    public void setCRMCode(String crmCode) {
        mPreferences.edit().putString(KEY_CRM_CODE, crmCode).apply();
    }

    public long getCRMTemplateVersion() {
        return mPreferences.getLong(KEY_CRM_TEMPLATE_VERSION, 0);
    }

    public void setCRMTemplateVersion(long version) {
        mPreferences.edit().putLong(KEY_CRM_TEMPLATE_VERSION, version).apply();
    }

    public void setCRMLastUpdateTime(long time) {
        mPreferences.edit().putLong(KEY_CRM_LAST_UPDATE_TIME, time).apply();
    }

    public void setCRMFXSynchronizedDate(long date) {
        mPreferences.edit().putLong(KEY_CRM_FX_SYNCHRONIZED_DATE, date).apply();
    }

    public void setAcceptedCRMCondition(boolean accepted) {
        mPreferences.edit().putBoolean(KEY_ACCEPTED_CRM_CONDITION, accepted).apply();
    }

    /**
     * Never null: with nothing stored it is an empty config (no URL, SSO off).
     */
    public DigitalizrGetConfig getDigitalizrGetConfig() {
        // Built anew on each call from the three keys, so changing the returned object does not
        // change what is stored until it is passed to saveDigitalizrGetConfig.
        return new DigitalizrGetConfig(
                mPreferences.getString(KEY_DIGITALIZR_URL, null),
                mPreferences.getBoolean(KEY_DIGITALIZR_IS_SSO, false),
                mPreferences.getString(KEY_DIGITALIZR_SSO_URL, null));
    }

    public void saveDigitalizrGetConfig(DigitalizrGetConfig config) {
        // config must not be null because its getters are called directly; its three values are
        // committed in one apply.
        mPreferences.edit()
                .putString(KEY_DIGITALIZR_URL, config.getUrl())
                .putBoolean(KEY_DIGITALIZR_IS_SSO, config.isSSO())
                .putString(KEY_DIGITALIZR_SSO_URL, config.getSSOUrl())
                .apply();
    }

    /**
     * The specific module codes ("PL", "SM", "HS") enabled for the account; empty when none is stored.
     */
    public Set<String> getSpecificModuleList() {
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet that callers may change freely.
        return new HashSet<>(mPreferences.getStringSet(KEY_SPECIFIC_MODULE_LIST, new HashSet<String>()));
    }

    public void setSpecificModuleList(Set<String> modules) {
        // Android asks that the set not be changed after it is handed to putStringSet; passing
        // null removes the key, and the getter then returns an empty set.
        mPreferences.edit().putStringSet(KEY_SPECIFIC_MODULE_LIST, modules).apply();
    }
}
