/*
 * Stores the logged-in supplier contact's id, name and mail in a private preferences file, behind
 * one lazily built instance that all callers share.
 */
package com.sollatra.FFTriathlon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollatra.FFTriathlon.application.IApplication;

/**
 * The logged-in supplier ("fournisseur") contact, kept in shared preferences.
 */
public class CRMFournisseurSharedPrefs {
    private static final String PREFS_NAME = "crm_fournisseur";

    private static final String KEY_USER_ID = "fournisseur_user_id";
    private static final String KEY_USER_NAME = "fournisseur_user_name";
    private static final String KEY_USER_MAIL = "fournisseur_user_mail";

    private static CRMFournisseurSharedPrefs sInstance;
    private final SharedPreferences mPreferences;

    private CRMFournisseurSharedPrefs(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The application
     * instance must already exist, since it supplies the context.
     */
    public static synchronized CRMFournisseurSharedPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new CRMFournisseurSharedPrefs(IApplication.Companion.getMInstance());
        }
        return sInstance;
    }

    public void saveUserData(long id, String name, String mail) {
        // All three keys go in one edit, and apply writes them to disk in the background, so
        // readers of this instance see the new values at once.
        mPreferences.edit()
                .putLong(KEY_USER_ID, id)
                .putString(KEY_USER_NAME, name)
                .putString(KEY_USER_MAIL, mail)
                .apply();
    }
}
