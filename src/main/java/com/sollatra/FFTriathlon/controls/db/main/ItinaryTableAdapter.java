/*
 * Holds itinerary ids in one provider table through a single shared adapter; callers get it from
 * getInstance, clear every row, then add each itinerary.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Itinary;

/**
 * The app's itineraries.
 */
public class ItinaryTableAdapter {
    public static final String TABLE_NAME = "itineraries";
    public static final String COL_ID = "id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer)";

    /**
     * Built lazily by getInstance and kept for the life of the process.
     */
    private static ItinaryTableAdapter sInstance;

    private final Context mContext;

    private ItinaryTableAdapter(Context context) {
        mContext = context;
    }

    /** The one adapter, on the application context. */
    public static synchronized ItinaryTableAdapter getInstance(Context context) {
        // Synchronized so concurrent first calls build only one adapter; the context passed on
        // later calls is not used.
        if (sInstance == null) {
            // The application context outlives any screen, so the static reference does not pin an
            // Activity.
            sInstance = new ItinaryTableAdapter(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void add(Itinary itinary) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, itinary.getId());
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
