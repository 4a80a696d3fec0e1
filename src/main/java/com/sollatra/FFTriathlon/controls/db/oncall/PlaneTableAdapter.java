package com.sollatra.FFTriathlon.controls.db.oncall;

import android.content.Context;
import android.net.Uri;

/**
 * The on-call planning. The on-call refresh empties it first; what fills it is not in the code yet.
 */
public class PlaneTableAdapter {
    public static final String TABLE_NAME = "on_call_planes";
    public static final String COL_ID = "id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key)";

    private static PlaneTableAdapter sInstance;

    private final Context mContext;

    private PlaneTableAdapter(Context context) {
        mContext = context;
    }

    /** The one adapter, on the application context. */
    public static synchronized PlaneTableAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlaneTableAdapter(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }
}
