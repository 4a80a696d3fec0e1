/*
 * Stores and reads per-user key/value data in profile_data through the ContentProviderDB URI for
 * the table. add writes one row per map entry tagged with the user id. remove deletes every row of
 * one user. getByUserId rebuilds the map from that user's rows.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Access to the profile_data table (the profile data of directory users, one row per user and key)
 * through ContentProviderDB.
 */
public class ProfileDataTableAdapter {

    // DB
    public static final String TABLE_NAME = "profile_data";
    /**
     * A text column, so the long overload of remove converts the id with String.valueOf, turning
     * 12 into "12".
     */
    public static final String COL_USER_ID = "user_id";
    /**
     * Not a key: the table has no uniqueness rule, so adding the same user and key twice leaves
     * two rows.
     */
    public static final String COL_KEY = "data_key";
    public static final String COL_VALUE = "data_value";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_USER_ID + " text, " +
            COL_KEY + " text, " +
            COL_VALUE + " text)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static ProfileDataTableAdapter mInstance = null;

    private ProfileDataTableAdapter(Context context) {
        this.mContext = context;
    }

    public static ProfileDataTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProfileDataTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Every row gets the same userId, and rows are built in the map's iteration order. Returns the
     * provider's count of inserted rows.
     */
    public int add(Map<String, String> datas, String userId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[datas.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            ContentValues values = new ContentValues();
            values.put(COL_USER_ID, userId);
            values.put(COL_KEY, entry.getKey());
            values.put(COL_VALUE, entry.getValue());
            allValues[i++] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    /**
     * True when at least one row of that user was deleted, and false for a user with no rows.
     */
    public boolean remove(String userId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, COL_USER_ID + "=?", new String[]{userId}) > 0);
    }

    public boolean remove(long userId) {
        return remove(String.valueOf(userId));
    }

    // The user's data by key; empty when there is none.
    public Map<String, String> getByUserId(String userId) {
        Map<String, String> datas = new HashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_USER_ID + "=?", new String[]{userId}, null);
        while (cursor.moveToNext()) {
            // If a user has two rows with one key, the later row in the cursor overwrites the
            // earlier one in the map.
            datas.put(cursor.getString(cursor.getColumnIndex(COL_KEY)), cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        }
        cursor.close();
        return datas;
    }
}
