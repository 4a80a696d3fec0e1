/*
 * Stores itinerary place rows through one shared adapter: getInstance builds it once on the
 * application context, clearPlace removes the rows of a single itinerary, and addPlace appends a
 * row with a position and the itinerary id.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Place;

/**
 * The places of the itineraries, by itinerary, in their order (from 1).
 */
public class ItinaryPlacesTableAdapter {
    public static final String TABLE_NAME = "itinerary_places";
    public static final String COL_POSITION = "position";
    public static final String COL_ITINARY_ID = "itinary_id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_POSITION + " integer, "
            + COL_ITINARY_ID + " integer)";

    /**
     * Built lazily and kept for the life of the process.
     */
    private static ItinaryPlacesTableAdapter sInstance;

    private final Context mContext;

    private ItinaryPlacesTableAdapter(Context context) {
        mContext = context;
    }

    /** The one adapter, on the application context. */
    public static synchronized ItinaryPlacesTableAdapter getInstance(Context context) {
        // The method is synchronized so two threads calling it first cannot each build an
        // instance; later calls return the first instance and ignore the context they pass.
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so the static field does
            // not hold an Activity alive.
            sInstance = new ItinaryPlacesTableAdapter(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Forgets the places of one itinerary. */
    public void clearPlace(long itinaryId) {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_ITINARY_ID + "=?", new String[]{String.valueOf(itinaryId)});
    }

    /** Adds one row. */
    public void addPlace(Place place, int position, long itinaryId) {
        // The argument order is position before itinaryId, the reverse of the column pairing in
        // clearPlace's caller.
        ContentValues values = new ContentValues();
        values.put(COL_POSITION, position);
        values.put(COL_ITINARY_ID, itinaryId);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
