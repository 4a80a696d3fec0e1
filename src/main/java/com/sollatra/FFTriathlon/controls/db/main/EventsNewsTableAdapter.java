/*
 * Caches the home slider's items in one provider table: clear deletes every row, and addEvent
 * copies each field of an EventNews into a row along with its reply index. The column names are
 * public so readers can query by them. The table has no key, so a refresh clears before adding, or
 * the slider rows double.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.EventNews;

/**
 * The items of the home slider, in the order of the reply.
 */
public class EventsNewsTableAdapter {
    public static final String TABLE_NAME = "home_event_news";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_DATE_START = "date_start";
    public static final String COL_DATE_END = "date_end";
    public static final String COL_PHOTO = "photo";
    public static final String COL_HOUR = "hour";
    public static final String COL_MINUTE = "minute";
    public static final String COL_VIDEO_URL = "video_url";
    public static final String COL_NEWS_URL = "news_url";
    public static final String COL_NEWS_TEXT_PUBLISH = "news_text_publish";
    public static final String COL_TYPE = "type";
    public static final String COL_POSITION = "position";

    /**
     * The id column is text, not integer as in most tables here; the start and end dates, hour and
     * minute are integers, while the URLs, photo, published text and type are text.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " text, "
            + COL_TITLE + " text, "
            + COL_DESCRIPTION + " text, "
            + COL_DATE_START + " integer, "
            + COL_DATE_END + " integer, "
            + COL_PHOTO + " text, "
            + COL_HOUR + " integer, "
            + COL_MINUTE + " integer, "
            + COL_VIDEO_URL + " text, "
            + COL_NEWS_URL + " text, "
            + COL_NEWS_TEXT_PUBLISH + " text, "
            + COL_TYPE + " text, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public EventsNewsTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void addEvent(EventNews eventNews, int position) {
        ContentValues values = new ContentValues();
        // Each put uses the matching column constant above; a column left out of the values is
        // stored as NULL in the new row, since SQLite fills missing columns with their default.
        values.put(COL_ID, eventNews.getId());
        values.put(COL_TITLE, eventNews.getTitle());
        values.put(COL_DESCRIPTION, eventNews.getDescription());
        values.put(COL_DATE_START, eventNews.getDateStart());
        values.put(COL_DATE_END, eventNews.getDateEnd());
        values.put(COL_PHOTO, eventNews.getPhoto());
        values.put(COL_HOUR, eventNews.getHour());
        values.put(COL_MINUTE, eventNews.getMinute());
        values.put(COL_VIDEO_URL, eventNews.getVideoUrl());
        values.put(COL_NEWS_URL, eventNews.getNewsUrl());
        values.put(COL_NEWS_TEXT_PUBLISH, eventNews.getNewsTextPublish());
        values.put(COL_TYPE, eventNews.getType());
        // Position is the caller's index; nothing here reorders rows, so reading them back in
        // slider order depends on sorting by this column.
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
