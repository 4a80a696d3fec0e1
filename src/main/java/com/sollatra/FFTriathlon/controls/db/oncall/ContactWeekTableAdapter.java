package com.sollatra.FFTriathlon.controls.db.oncall;

import android.content.Context;
import android.net.Uri;

/**
 * The weeks of the on-call contacts. The on-call refresh empties it first; what fills it is not in the code yet.
 */
public class ContactWeekTableAdapter {
    public static final String TABLE_NAME = "on_call_contact_weeks";
    public static final String COL_ID = "id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key)";

    private static ContactWeekTableAdapter sInstance;

    private final Context mContext;

    private ContactWeekTableAdapter(Context context) {
        mContext = context;
    }

    /** The one adapter, on the application context. */
    public static synchronized ContactWeekTableAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactWeekTableAdapter(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }
}
