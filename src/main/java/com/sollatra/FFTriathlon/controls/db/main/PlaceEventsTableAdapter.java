/*
 * Keeps place event rows, each with its reply position, in one provider table; clearEvents deletes
 * every row and addEvent appends one, so a refresh clears before adding.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Event;

/**
 * The events of the app's places, in the order of the reply.
 */
public class PlaceEventsTableAdapter {
    public static final String TABLE_NAME = "place_events";
    public static final String COL_POSITION = "position";

    /**
     * There is no key, so rows added twice are kept twice.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_POSITION + " integer)";

    private final Context mContext;

    public PlaceEventsTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clearEvents() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void addEvent(Event event, int position) {
        ContentValues values = new ContentValues();
        // The caller's index, kept so the rows can be read back in reply order.
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
