/*
 * Keeps one row per notification theme in a provider table whose id is an integer primary key;
 * clear deletes all rows and addTheme appends one.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.NotifyTheme;

/**
 * The notification themes, one row each.
 */
public class NotifyThemesTableAdapter {
    public static final String TABLE_NAME = "notify_themes";
    public static final String COL_ID = "id";

    /**
     * In SQLite an integer primary key is the rowid, so every row gets a unique id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key)";

    private final Context mContext;

    public NotifyThemesTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void addTheme(NotifyTheme notifyTheme) {
        ContentValues values = new ContentValues();
        // Inserting NULL into the rowid column makes SQLite assign the next id; on the table just
        // emptied by clear, three adds get 1, 2 and 3.
        values.putNull(COL_ID);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
