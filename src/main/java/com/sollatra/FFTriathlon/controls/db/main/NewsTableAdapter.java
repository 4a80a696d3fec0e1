package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.News;

/**
 * The place's news: the home list (home) and the whole list, each in the order of the reply.
 */
public class NewsTableAdapter {
    public static final String TABLE_NAME = "news";
    public static final String COL_POSITION = "position";
    public static final String COL_HOME = "home";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_POSITION + " integer, "
            + COL_HOME + " integer)";

    private final Context mContext;

    public NewsTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the home list or the whole list. */
    public void clearNews(boolean home) {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_HOME + "=?", new String[]{String.valueOf(home ? 1 : 0)});
    }

    /** Adds one row. */
    public void addNew(News news, int position, boolean home) {
        ContentValues values = new ContentValues();
        values.put(COL_POSITION, position);
        values.put(COL_HOME, home ? 1 : 0);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
