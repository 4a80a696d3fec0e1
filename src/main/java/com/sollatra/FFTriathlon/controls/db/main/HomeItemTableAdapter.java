package com.sollatra.FFTriathlon.controls.db.main;

import android.content.Context;
import android.net.Uri;

/**
 * The items of the home page; a full refresh empties it first.
 */
public class HomeItemTableAdapter {
    public static final String TABLE_NAME = "home_items";
    public static final String COL_ID = "id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key)";

    private final Context mContext;

    public HomeItemTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }
}
