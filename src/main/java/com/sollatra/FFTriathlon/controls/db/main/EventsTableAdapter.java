/*
 * Keeps event rows grouped by category id, so one category's events can be replaced without
 * touching the others: clearEvents(categoryId) deletes that category's rows and addEvent appends
 * one row with the category and a position.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Event;

/**
 * The place's events, by category, in the order of the reply.
 */
public class EventsTableAdapter {
    public static final String TABLE_NAME = "events";
    public static final String COL_CATEGORY_ID = "category_id";
    public static final String COL_POSITION = "position";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_CATEGORY_ID + " integer, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public EventsTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the events of one category. */
    public void clearEvents(long categoryId) {
        // Deletes only rows whose category_id equals the argument, which is passed as a string; a
        // category with no rows deletes nothing.
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_CATEGORY_ID + "=?", new String[]{String.valueOf(categoryId)});
    }

    /** Adds one row. */
    public void addEvent(Event event, long categoryId, int position) {
        ContentValues values = new ContentValues();
        // The category id written here must match the one clearEvents is later called with, or the
        // row is never removed by it.
        values.put(COL_CATEGORY_ID, categoryId);
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
