/*
 * Writes directory configuration key/value pairs into profile_config through the ContentProviderDB
 * URI for the table. It only inserts, and offers no read or delete.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Access to the profile_config table (the directory configuration, one row per key) through
 * ContentProviderDB. Adding a key again replaces its value.
 */
public class ProfileConfigTableAdapter {

    // DB
    public static final String TABLE_NAME = "profile_config";
    /**
     * The table's primary key, so each configuration key can occur at most once.
     */
    public static final String COL_KEY = "config_key";
    public static final String COL_VALUE = "config_value";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_KEY + " text primary key, " +
            COL_VALUE + " text)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static ProfileConfigTableAdapter mInstance = null;

    private ProfileConfigTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the application context, and the first instance is returned to every later caller.
     */
    public static ProfileConfigTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProfileConfigTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Copies the map's entries, in its iteration order, into one array sized to the map. The
     * counter i fills that array slot by slot. Returns the provider's count of inserted rows, and
     * an empty map sends an empty array.
     */
    public int add(Map<String, String> config) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[config.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : config.entrySet()) {
            ContentValues values = new ContentValues();
            values.put(COL_KEY, entry.getKey());
            values.put(COL_VALUE, entry.getValue());
            allValues[i++] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }
}
