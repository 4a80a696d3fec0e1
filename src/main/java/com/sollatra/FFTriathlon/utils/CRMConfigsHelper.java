/*
 * Process-wide store of CRM settings: getInstance() builds one helper over a private preferences
 * file on its first call and returns that same helper afterwards. Each typed saver writes one key
 * with its own editor and apply(), and its reader returns false, 0 or "" when that key was never
 * written. saveData() copies a server map in as strings under the server's own names, and
 * isCommSuivi() reads one of those back. A key has to be read with the type it was written with,
 * because SharedPreferences throws ClassCastException when, for example, getBoolean finds a stored
 * string.
 */
package com.sollatra.FFTriathlon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The CRM module flags and settings of the logged-in account, kept in shared preferences. They are
 * written from the login result (LoginFragment) and from the verify reply (CRMApi.verify()), and
 * read by the CRM screens and load tasks. A saver and its reader share one key even where their
 * method names differ (for example saveCRMProfileIsManager / isCRMProfileManager).
 */
public class CRMConfigsHelper {
    /**
     * Name of the preferences file; renaming it leaves the stored values in the old file, so every
     * reader falls back to its default until the savers run again.
     */
    private static final String PREFS_NAME = "crm_configs";

    /**
     * These strings are the names stored on disk; changing one makes its reader return the default
     * until its saver runs again, and two constants with the same string would overwrite each
     * other.
     */
    private static final String KEY_ANNUAIRE_IS_COMMERCIAL = "crm_annuaire_is_commercial";
    private static final String KEY_ANNUAIRE_IS_AUDIT = "crm_annuaire_is_audit";
    private static final String KEY_ANNUAIRE_INTERVENTION = "crm_annuaire_intervention";
    private static final String KEY_ANNUAIRE_CERTIFICATE = "crm_annuaire_certificate";
    private static final String KEY_ANNUAIRE_FLEET = "crm_annuaire_fleet";
    private static final String KEY_ANNUAIRE_CLIENT_PROJECT = "crm_annuaire_client_project";
    private static final String KEY_OVOURAGE = "crm_is_ovourage";
    private static final String KEY_ANNONCEO = "crm_is_annonceo";
    private static final String KEY_SMS = "crm_is_sms";
    private static final String KEY_GAME = "crm_is_game";
    private static final String KEY_FORM = "crm_is_form";
    private static final String KEY_DIGITAL_GROUP = "crm_is_digital_group";
    private static final String KEY_FORM_LIST = "crm_is_form_list";
    private static final String KEY_PROFILE = "crm_is_profile";
    private static final String KEY_PROFILE_FORM = "crm_is_profile_form";
    private static final String KEY_PROFILE_INFO = "crm_is_profile_info";
    private static final String KEY_PROFILE_STAT = "crm_is_profile_stat";
    private static final String KEY_PROFILE_CONTACT = "crm_is_profile_contact";
    private static final String KEY_PROFILE_MESSAGE = "crm_is_profile_message";
    private static final String KEY_PROFILE_BLESSURE = "crm_is_profile_blessure";
    private static final String KEY_PROFILE_SIGNAL = "crm_is_profile_signal";
    private static final String KEY_PROFILE_IS_MANAGER = "crm_profile_is_manager";
    private static final String KEY_EVENT = "crm_is_event";
    private static final String KEY_PROFILE_TEL = "crm_profile_tel";
    private static final String KEY_PROFILE_MOBILE = "crm_profile_mobile";
    private static final String KEY_ADS_IS_QUANTITY = "crm_ads_is_quantity";
    private static final String KEY_ADS_IS_REFERENCE = "crm_ads_is_reference";
    private static final String KEY_ADS_IS_DATE_BEGIN = "crm_ads_is_date_begin";
    private static final String KEY_ADS_IS_DATE_END = "crm_ads_is_date_end";
    private static final String KEY_ADS_IS_FILTER = "crm_ads_is_filter";
    private static final String KEY_ADS_DISPLAY_TYPE = "crm_ads_display_type";
    private static final String KEY_ADS_DEFAULT_DISPLAY = "crm_ads_default_display";
    private static final String KEY_PROFILE_DISPLAY_GROUP = "crm_is_profile_display_group";
    private static final String KEY_SHOW_MANAGER = "crm_is_show_manager";
    private static final String KEY_INTRO = "crm_intro";
    private static final String KEY_DESCRIPTION = "crm_description";
    private static final String KEY_EMAIL_CONTACT = "crm_email_contact";
    private static final String KEY_PROFILE_IS_CAB = "crm_profile_is_cab";
    private static final String KEY_CAB = "crm_is_cab";
    private static final String KEY_PROFILE_IS_MANAGER_CAB = "crm_profile_is_manager_cab";
    private static final String KEY_URL = "crm_url";
    private static final String KEY_PROFILE_XML = "crm_is_profile_xml";
    private static final String KEY_TIME_SHEET = "crm_is_time_sheet";
    private static final String KEY_ANNUAIRE_ANNONCE_PROFILE = "crm_annuaire_annonce_profile";
    private static final String KEY_MEDIA = "crm_is_media";
    private static final String KEY_ANNUAIRE_MEDIA_PROFILE = "crm_annuaire_media_profile";
    private static final String KEY_ANNONCE_LOCATION = "crm_is_annonce_location";
    private static final String KEY_ANNONCE_LOCATION_COMPULSORY = "crm_is_annonce_location_compulsory";
    private static final String KEY_ANNONCE_COMMENT = "crm_is_annonce_comment";
    private static final String KEY_TIME_SHEET_DEFAULT = "crm_time_sheet_default";
    private static final String KEY_PROFILE_FX1 = "crm_is_profile_fx1";
    private static final String KEY_PROFILE_FX2 = "crm_is_profile_fx2";
    private static final String KEY_ANNUAIRE_QRCODE = "crm_annuaire_qrcode";
    private static final String KEY_PROFILE_INTEL = "crm_is_profile_intel";
    private static final String KEY_ANNONCE_PICTURE = "crm_is_annonce_picture";
    private static final String KEY_USER_EXTERNAL_ID = "crm_user_external_id";
    private static final String KEY_FORMATION = "crm_is_formation";
    private static final String KEY_STOCK = "crm_is_stock";
    private static final String KEY_COMMANDE_INTERNE = "crm_is_commande_interne";
    /**
     * Written only through saveData(Map), which stores server config values under their own names.
     * The name follows the server's "CRMIs..." tags (CRMIsSMS, CRMIsEvent, ...).
     */
    private static final String KEY_COMM_SUIVI = "CRMIsCommSuivi";

    /**
     * Created lazily by getInstance(); being static, it is shared by all callers for as long as
     * the class stays loaded.
     */
    private static CRMConfigsHelper sInstance;
    /**
     * Used by every accessor; SharedPreferences keeps an in-memory copy, so a reader sees a value
     * right after its saver's apply(), even before the disk write ends.
     */
    private final SharedPreferences mPreferences;

    /**
     * Private, so getInstance() is the only way to get a helper.
     */
    private CRMConfigsHelper(Context context) {
        // The application context outlives any single screen, so the singleton does not keep an
        // Activity that was passed in; MODE_PRIVATE limits the file to this app.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads that race on the first call still get one instance; after that
     * the context argument is ignored and the stored instance is returned.
     */
    public static synchronized CRMConfigsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CRMConfigsHelper(context);
        }
        return sInstance;
    }

    /**
     * Stores each server config value as a string under its own name. The typed settings above use
     * other keys, so a server name never collides with one of them.
     */
    public void saveData(Map<String, String> data) {
        // A null map writes nothing and keeps every value stored earlier.
        if (data == null) {
            return;
        }
        // All entries share one editor and one apply(), so the whole map becomes visible at once
        // rather than key by key.
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // An entry with a null key is skipped, and a null value makes putString remove that
            // key. Example: a map {"CRMIsCommSuivi" to "true", null to "x"} stores only the first
            // entry.
            if (entry.getKey() != null) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, and it
        // reports no failure to the caller.
        editor.apply();
    }

    /**
     * Reads the raw string that saveData() stored: only the exact text "true" gives true, so
     * "True", "1" or a missing key all give false.
     */
    public boolean isCommSuivi() {
        return "true".equals(mPreferences.getString(KEY_COMM_SUIVI, ""));
    }

    /**
     * Each save method from here to the end writes a single key through its own editor and
     * apply(), so a run of calls makes a run of separate background writes, each visible in memory
     * at once.
     */
    public void saveCRMAnnuaireIsCommercial(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNUAIRE_IS_COMMERCIAL, value).apply();
    }

    /**
     * Every boolean reader here returns false for a key that was never saved, so a flag reads as
     * off until its saver has run.
     */
    public boolean isCRMAnnuaireIsCommercial() {
        return mPreferences.getBoolean(KEY_ANNUAIRE_IS_COMMERCIAL, false);
    }

    public void saveCRMAnnuaireIsAudit(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNUAIRE_IS_AUDIT, value).apply();
    }

    public boolean isCRMAnnuaireIsAudit() {
        return mPreferences.getBoolean(KEY_ANNUAIRE_IS_AUDIT, false);
    }

    public void saveCRMAnnuaireIntervention(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNUAIRE_INTERVENTION, value).apply();
    }

    public boolean isCRMAnnuaireIntervention() {
        return mPreferences.getBoolean(KEY_ANNUAIRE_INTERVENTION, false);
    }

    public void saveCRMAnnuaireCertificate(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNUAIRE_CERTIFICATE, value).apply();
    }

    public boolean isCRMAnnuaireCertificate() {
        return mPreferences.getBoolean(KEY_ANNUAIRE_CERTIFICATE, false);
    }

    public void saveCRMAnnuaireFleet(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNUAIRE_FLEET, value).apply();
    }

    /**
     * Read back by isAnnuaireClientProject(), which uses the same key.
     */
    public void saveCRMAnnuaireClientProject(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNUAIRE_CLIENT_PROJECT, value).apply();
    }

    public boolean isAnnuaireClientProject() {
        return mPreferences.getBoolean(KEY_ANNUAIRE_CLIENT_PROJECT, false);
    }

    public void saveCRMOvourage(boolean value) {
        mPreferences.edit().putBoolean(KEY_OVOURAGE, value).apply();
    }

    /**
     * Returns false both for a saved false and for a key never written; callers cannot tell these
     * two apart.
     */
    public boolean isCRMOvourage() {
        return mPreferences.getBoolean(KEY_OVOURAGE, false);
    }

    public void saveCRMAnnonceo(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNONCEO, value).apply();
    }

    public boolean isCRMAnnonceo() {
        return mPreferences.getBoolean(KEY_ANNONCEO, false);
    }

    public void saveCRMIsSMS(boolean value) {
        mPreferences.edit().putBoolean(KEY_SMS, value).apply();
    }

    public boolean isCRMSMS() {
        return mPreferences.getBoolean(KEY_SMS, false);
    }

    public void saveCRMIsGame(boolean value) {
        mPreferences.edit().putBoolean(KEY_GAME, value).apply();
    }

    public boolean isCRMGame() {
        return mPreferences.getBoolean(KEY_GAME, false);
    }

    public void saveCRMIsForm(boolean value) {
        mPreferences.edit().putBoolean(KEY_FORM, value).apply();
    }

    public boolean isCRMForm() {
        return mPreferences.getBoolean(KEY_FORM, false);
    }

    public void saveCRMIsDigitalGroup(boolean value) {
        mPreferences.edit().putBoolean(KEY_DIGITAL_GROUP, value).apply();
    }

    public boolean isCRMDigitalGroup() {
        return mPreferences.getBoolean(KEY_DIGITAL_GROUP, false);
    }

    public void saveCRMIsFormList(boolean value) {
        mPreferences.edit().putBoolean(KEY_FORM_LIST, value).apply();
    }

    public boolean isCRMFormList() {
        return mPreferences.getBoolean(KEY_FORM_LIST, false);
    }

    public void saveCRMIsProfile(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE, value).apply();
    }

    public boolean isCRMProfile() {
        return mPreferences.getBoolean(KEY_PROFILE, false);
    }

    public void saveCRMIsProfileForm(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_FORM, value).apply();
    }

    public boolean isCRMProfileForm() {
        return mPreferences.getBoolean(KEY_PROFILE_FORM, false);
    }

    public void saveCRMIsProfileInfo(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_INFO, value).apply();
    }

    public boolean isCRMProfileInfo() {
        return mPreferences.getBoolean(KEY_PROFILE_INFO, false);
    }

    public void saveCRMIsProfileStat(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_STAT, value).apply();
    }

    public boolean isCRMProfileStat() {
        return mPreferences.getBoolean(KEY_PROFILE_STAT, false);
    }

    public void saveCRMIsProfileContact(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_CONTACT, value).apply();
    }

    public void saveCRMIsProfileMessage(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_MESSAGE, value).apply();
    }

    public boolean isCRMProfileMessage() {
        return mPreferences.getBoolean(KEY_PROFILE_MESSAGE, false);
    }

    public void saveCRMIsProfileBlessure(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_BLESSURE, value).apply();
    }

    public boolean isCRMProfileBlessure() {
        return mPreferences.getBoolean(KEY_PROFILE_BLESSURE, false);
    }

    public void saveCRMIsProfileSignal(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_SIGNAL, value).apply();
    }

    public boolean isCRMProfileSignal() {
        return mPreferences.getBoolean(KEY_PROFILE_SIGNAL, false);
    }

    public void saveCRMProfileIsManager(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_IS_MANAGER, value).apply();
    }

    public boolean isCRMProfileManager() {
        return mPreferences.getBoolean(KEY_PROFILE_IS_MANAGER, false);
    }

    public void saveCRMIsEvent(boolean value) {
        mPreferences.edit().putBoolean(KEY_EVENT, value).apply();
    }

    public boolean isCRMEvent() {
        return mPreferences.getBoolean(KEY_EVENT, false);
    }

    /**
     * A null value makes putString remove the key rather than store null; this holds for every
     * string saver below too.
     */
    public void saveCRMProfileTel(String value) {
        mPreferences.edit().putString(KEY_PROFILE_TEL, value).apply();
    }

    public void saveCRMProfileMobile(String value) {
        mPreferences.edit().putString(KEY_PROFILE_MOBILE, value).apply();
    }

    public void saveAdsIsQuantity(boolean value) {
        mPreferences.edit().putBoolean(KEY_ADS_IS_QUANTITY, value).apply();
    }

    public void saveAdsIsReference(boolean value) {
        mPreferences.edit().putBoolean(KEY_ADS_IS_REFERENCE, value).apply();
    }

    public void saveAdsIsDateBegin(boolean value) {
        mPreferences.edit().putBoolean(KEY_ADS_IS_DATE_BEGIN, value).apply();
    }

    public void saveAdsIsDateEnd(boolean value) {
        mPreferences.edit().putBoolean(KEY_ADS_IS_DATE_END, value).apply();
    }

    public void saveAdsIsFilter(boolean value) {
        mPreferences.edit().putBoolean(KEY_ADS_IS_FILTER, value).apply();
    }

    /**
     * The text is stored exactly as given, with no check against a fixed set of display types.
     */
    public void saveAdsDisplayType(String value) {
        mPreferences.edit().putString(KEY_ADS_DISPLAY_TYPE, value).apply();
    }

    public void saveAdsDefaultDisplay(String value) {
        mPreferences.edit().putString(KEY_ADS_DEFAULT_DISPLAY, value).apply();
    }

    public void saveCRMIsProfileDisplayGroup(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_DISPLAY_GROUP, value).apply();
    }

    public void saveCRMIsShowMnager(boolean value) {
        mPreferences.edit().putBoolean(KEY_SHOW_MANAGER, value).apply();
    }

    public void saveCRMIntro(String value) {
        mPreferences.edit().putString(KEY_INTRO, value).apply();
    }

    public void saveCRMDescription(String value) {
        mPreferences.edit().putString(KEY_DESCRIPTION, value).apply();
    }

    public void saveEmailContact(String value) {
        mPreferences.edit().putString(KEY_EMAIL_CONTACT, value).apply();
    }

    public void saveProfileIsCAB(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_IS_CAB, value).apply();
    }

    public boolean isProfileCAB() {
        return mPreferences.getBoolean(KEY_PROFILE_IS_CAB, false);
    }

    public void saveCRMIsCAB(boolean value) {
        mPreferences.edit().putBoolean(KEY_CAB, value).apply();
    }

    public boolean isCRMCAB() {
        return mPreferences.getBoolean(KEY_CAB, false);
    }

    public void saveProfileIsManagerCAB(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_IS_MANAGER_CAB, value).apply();
    }

    /**
     * Read back by getCRMUrl(); saving null removes the key, so that reader then returns "".
     */
    public void saveCRMUrl(String value) {
        mPreferences.edit().putString(KEY_URL, value).apply();
    }

    public void saveCRMIsProfileXML(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_XML, value).apply();
    }

    public void saveCRMIsTimeSheet(boolean value) {
        mPreferences.edit().putBoolean(KEY_TIME_SHEET, value).apply();
    }

    public boolean isCRMTimeSheet() {
        return mPreferences.getBoolean(KEY_TIME_SHEET, false);
    }

    /**
     * Stored with putInt, so it has to be read with getInt, as getAnnuaireAnnonceProfile() does;
     * reading it as a string or boolean would throw ClassCastException.
     */
    public void saveAnnuaireAnnonceProfile(int value) {
        mPreferences.edit().putInt(KEY_ANNUAIRE_ANNONCE_PROFILE, value).apply();
    }

    /**
     * Returns 0 when nothing was saved, so a saved 0 and a missing value look the same to callers.
     */
    public int getAnnuaireAnnonceProfile() {
        return mPreferences.getInt(KEY_ANNUAIRE_ANNONCE_PROFILE, 0);
    }

    public void saveCRMMedia(boolean value) {
        mPreferences.edit().putBoolean(KEY_MEDIA, value).apply();
    }

    public boolean isCRMMedia() {
        return mPreferences.getBoolean(KEY_MEDIA, false);
    }

    /**
     * Written with putInt like the annonce profile, but under its own key, so the two values never
     * overwrite each other.
     */
    public void saveAnnuaireMediaProfile(int value) {
        mPreferences.edit().putInt(KEY_ANNUAIRE_MEDIA_PROFILE, value).apply();
    }

    public void saveCRMAnnonceLocation(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNONCE_LOCATION, value).apply();
    }

    public void saveCRMAnnonceLocationCompulsory(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNONCE_LOCATION_COMPULSORY, value).apply();
    }

    public void saveCRMAnnonceComment(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNONCE_COMMENT, value).apply();
    }

    /**
     * Stored as a float exactly as given, with no rounding or range check: for example 2.5f is
     * read back as 2.5f.
     */
    public void saveCRMTimeSheetDefault(float value) {
        mPreferences.edit().putFloat(KEY_TIME_SHEET_DEFAULT, value).apply();
    }

    public void saveCRMIsProfileFX1(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_FX1, value).apply();
    }

    public void saveCRMIsProfileFX2(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_FX2, value).apply();
    }

    public void saveAnnuaireQrcode(String value) {
        mPreferences.edit().putString(KEY_ANNUAIRE_QRCODE, value).apply();
    }

    public void saveCRMIsProfileIntel(boolean value) {
        mPreferences.edit().putBoolean(KEY_PROFILE_INTEL, value).apply();
    }

    public boolean isCRMProfileIntel() {
        return mPreferences.getBoolean(KEY_PROFILE_INTEL, false);
    }

    public void saveCRMIsAnnoncePicture(boolean value) {
        mPreferences.edit().putBoolean(KEY_ANNONCE_PICTURE, value).apply();
    }

    /**
     * A null value removes the key, so getUserExternalId() then returns "" again.
     */
    public void saveUserExternalId(String value) {
        mPreferences.edit().putString(KEY_USER_EXTERNAL_ID, value).apply();
    }

    /** The CRM address the login gave, or "" before any login. */
    public String getCRMUrl() {
        return mPreferences.getString(KEY_URL, "");
    }

    /**
     * Returns "" when no id was saved; otherwise it returns the text exactly as
     * saveUserExternalId() stored it.
     */
    public String getUserExternalId() {
        return mPreferences.getString(KEY_USER_EXTERNAL_ID, "");
    }

    public void saveCRMIsFormation(boolean value) {
        mPreferences.edit().putBoolean(KEY_FORMATION, value).apply();
    }

    /**
     * Reads the key that saveCRMIsFormation() writes, and gives false until that saver has run.
     */
    public boolean isCRMIsFormation() {
        return mPreferences.getBoolean(KEY_FORMATION, false);
    }

    public void saveCRMIsStock(boolean value) {
        mPreferences.edit().putBoolean(KEY_STOCK, value).apply();
    }

    /**
     * Reads the key that saveCRMIsStock() writes, and gives false until that saver has run.
     */
    public boolean isCRMIsStock() {
        return mPreferences.getBoolean(KEY_STOCK, false);
    }

    public void saveCRMIsCommandeInterne(boolean value) {
        mPreferences.edit().putBoolean(KEY_COMMANDE_INTERNE, value).apply();
    }

    /**
     * Reads the key that saveCRMIsCommandeInterne() writes, and gives false until that saver has
     * run.
     */
    public boolean isCRMIsCommandeInterne() {
        return mPreferences.getBoolean(KEY_COMMANDE_INTERNE, false);
    }

}
