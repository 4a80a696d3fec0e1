/*
 * Stores the id of each gallery category in one provider table; clear deletes every row and add
 * writes one, so a refresh clears first.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.GalleryCategory;

/**
 * The categories of the picture gallery.
 */
public class GalleryCategoriesTableAdapter {
    public static final String TABLE_NAME = "gallery_categories";
    public static final String COL_ID = "id";

    /**
     * There is no key and no position column, so rows carry no order and duplicate ids are kept as
     * separate rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer)";

    private final Context mContext;

    public GalleryCategoriesTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void add(GalleryCategory galleryCategory) {
        ContentValues values = new ContentValues();
        // Copies the category's id into the table's single column.
        values.put(COL_ID, galleryCategory.getId());
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
