package com.sollatra.FFTriathlon.controls.db.main;

import android.content.Context;
import android.net.Uri;

/**
 * The files of the store items; a store refresh empties it first.
 */
public class StoreItemFileTableAdapter {
    public static final String TABLE_NAME = "store_item_files";
    public static final String COL_ID = "id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key)";

    private final Context mContext;

    public StoreItemFileTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }
}
