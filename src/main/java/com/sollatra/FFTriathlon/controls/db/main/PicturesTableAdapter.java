/*
 * Stores picture rows tagged with a gallery category id and an article id. One overload of
 * clearPictures wipes the whole table and the other wipes one category, while addPicture takes
 * both ids from the picture.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Picture;

/**
 * The place's pictures, by gallery category (0 for the flat list).
 */
public class PicturesTableAdapter {
    public static final String TABLE_NAME = "pictures";
    public static final String COL_CAT_ID = "cat_id";
    public static final String COL_ARTICLE_ID = "article_id";

    /**
     * There is no key and no position column, so rows carry no reply order.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_CAT_ID + " integer, "
            + COL_ARTICLE_ID + " integer)";

    private final Context mContext;

    public PicturesTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clearPictures() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Forgets the pictures of one gallery category. */
    public void clearPictures(long catId) {
        // catId is bound as a string, so clearPictures(0) removes only rows with cat_id 0 and
        // leaves categorized pictures in place.
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_CAT_ID + "=?", new String[]{String.valueOf(catId)});
    }

    /** Adds one row. */
    public void addPicture(Picture picture) {
        ContentValues values = new ContentValues();
        // The category written here must match the id later passed to clearPictures(long) for this
        // row to be removed.
        values.put(COL_CAT_ID, picture.getCatId());
        values.put(COL_ARTICLE_ID, picture.getArticleID());
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
