package com.sollatra.FFTriathlon.controls.db.oncall;

import android.content.Context;
import android.net.Uri;

/**
 * The on-call categories. The on-call refresh empties it first; what fills it is not in the code yet.
 */
public class CategoryTableAdapter {
    public static final String TABLE_NAME = "on_call_categories";
    public static final String COL_ID = "id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key)";

    private static CategoryTableAdapter sInstance;

    private final Context mContext;

    private CategoryTableAdapter(Context context) {
        mContext = context;
    }

    /** The one adapter, on the application context. */
    public static synchronized CategoryTableAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CategoryTableAdapter(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }
}
