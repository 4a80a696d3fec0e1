/*
 * Keeps a list of sub-themes in one table reached through the main content provider: clear empties
 * it, addTheme writes one row per theme with its position, and getThemes reads them back sorted by
 * that position. The table has no key, so a refresh calls clear before adding again, or the rows
 * pile up.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.SubTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads themes, in the order of the reply.
 */
public class AdsThemeTableAdapter {
    public static final String TABLE_NAME = "ads_themes";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_POSITION = "position";

    /**
     * No column is a key; position only sets the order in which rows are read back.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_TITLE + " text, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public AdsThemeTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void addTheme(SubTheme subTheme, int position) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, subTheme.getID());
        values.put(COL_TITLE, subTheme.getTitle());
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }

    /** The themes, in order. */
    public List<SubTheme> getThemes() {
        List<SubTheme> items = new ArrayList<>();
        // Sorts by position ascending, the default for a bare column name, so rows added with
        // positions 2, 0, 1 come back as 0, 1, 2; the stored position itself is not set on the
        // items.
        Cursor cursor = mContext.getContentResolver().query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null, null, COL_POSITION);
        // A null cursor from the resolver gives an empty list rather than an error.
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            SubTheme item = new SubTheme();
            // Column indexes are looked up by name on each row, so the query's null projection,
            // which returns every column, must keep id and title.
            item.setID(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
