/*
 * Keeps the ids of event categories in reply order in one provider table; a refresh calls
 * clearEventCategories and then addEventCategory for each category with its index.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.EventCategory;

/**
 * The categories of the place's events, in the order of the reply.
 */
public class EventCategoryTableAdapter {
    public static final String TABLE_NAME = "event_categories";
    public static final String COL_ID = "id";
    public static final String COL_POSITION = "position";

    /**
     * Neither column is a key, so adding the same category twice keeps two rows with the same id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public EventCategoryTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clearEventCategories() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void addEventCategory(EventCategory eventCategory, int position) {
        ContentValues values = new ContentValues();
        // The category's id and the caller's index are the two values this row holds.
        values.put(COL_ID, eventCategory.getId());
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
