/*
 * Writes the themes table through the content resolver. Each row holds the theme's category id and
 * its sort order. clearThemes comes in two forms: the one without an argument deletes with no
 * filter, and the one taking a category id deletes only that category's rows. addTheme inserts one
 * row.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Theme;

/**
 * The app's themes, by theme category (0 for the whole list).
 */
public class ThemesTableAdapter {
    public static final String TABLE_NAME = "themes";
    public static final String COL_THEME_CATEGORY_ID = "theme_category_id";
    public static final String COL_SORT_ORDER = "sort_order";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_THEME_CATEGORY_ID + " integer, "
            + COL_SORT_ORDER + " integer)";

    private final Context mContext;

    public ThemesTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clearThemes() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Forgets the themes of one category. */
    public void clearThemes(long categoryId) {
        // clearThemes(0) removes only rows stored with category 0; the overload without an
        // argument is the one that sends no filter.
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_THEME_CATEGORY_ID + "=?", new String[]{String.valueOf(categoryId)});
    }

    /** Adds one row. */
    public void addTheme(Theme theme) {
        ContentValues values = new ContentValues();
        // Unlike the other adapters' caller-given positions, both values come from the theme
        // itself, so the sort order is whatever getOrder returns for it.
        values.put(COL_THEME_CATEGORY_ID, theme.getThemeCategoryID());
        values.put(COL_SORT_ORDER, theme.getOrder());
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
