/*
 * Keeps the ads of each sub-theme in the main content provider. Every row carries an id, a title,
 * a sub-theme id and a caller-given position. clear removes one sub-theme's ads, add inserts one
 * row, and get returns that sub-theme's ads sorted by position. Nothing is unique, so adding an ad
 * twice stores it twice. Rewriting a sub-theme's ads means clear(subThemeId) followed by one add
 * per ad.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.AdsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads, by sub-theme, in the order of the reply.
 */
public class AdsTableAdapter {
    public static final String TABLE_NAME = "ads";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_SUB_THEME_ID = "sub_theme_id";
    public static final String COL_POSITION = "position";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_TITLE + " text, "
            + COL_SUB_THEME_ID + " integer, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public AdsTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the ads of one sub-theme. */
    public void clear(long subThemeId) {
        // The sub-theme id is passed as a text argument, which SQLite compares against the integer
        // column by numeric value.
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_SUB_THEME_ID + "=?", new String[]{String.valueOf(subThemeId)});
    }

    /** Adds one row. */
    public void add(AdsItem adsItem, long subThemeId, int position) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, adsItem.getId());
        values.put(COL_TITLE, adsItem.getTitle());
        values.put(COL_SUB_THEME_ID, subThemeId);
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }

    /** The ads of one sub-theme, in order. */
    public List<AdsItem> get(long subThemeId) {
        List<AdsItem> items = new ArrayList<>();
        // Only rows of this sub-theme, in ascending position. Ties have no order set here. A null
        // cursor returns an empty list.
        Cursor cursor = mContext.getContentResolver().query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, COL_SUB_THEME_ID + "=?", new String[]{String.valueOf(subThemeId)}, COL_POSITION);
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            AdsItem item = new AdsItem();
            // Only id and title are restored on the item; sub-theme id and position are not read.
            item.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
