/*
 * Writes the theme categories table through the content resolver. clearThemeCategories sends a
 * delete with no filter. addThemeCategory inserts one row with the category's id, its title as
 * text and a position from the caller. The stored order comes only from those caller positions, so
 * a reader that sorts by position sees the categories in the order the caller numbered them.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.ThemeCategory;

/**
 * The categories of the app's themes, in the order of the reply.
 */
public class ThemeCategoriesTableAdapter {
    public static final String TABLE_NAME = "theme_categories";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_POSITION = "position";

    /**
     * IF NOT EXISTS leaves an existing table as it is, so changes to this column list do not reach
     * tables created earlier.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_TITLE + " text, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public ThemeCategoriesTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clearThemeCategories() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void addThemeCategory(ThemeCategory themeCategory, int position) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, themeCategory.getID());
        values.put(COL_TITLE, themeCategory.getTitle());
        // The position is the method's argument, not a field of the category, so numbering the
        // same list twice from 0 gives each category the same slot both times.
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
