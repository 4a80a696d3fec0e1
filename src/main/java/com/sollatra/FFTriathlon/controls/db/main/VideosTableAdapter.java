/*
 * Writes the videos table through the content resolver. clearVideos sends a delete with no filter.
 * addVideo inserts one row with the video's id, article id, video, title and thumbnail, plus a
 * position chosen by the caller. The table has no key, so a refill has to start with clearVideos
 * or rows repeat.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Video;

/**
 * The place's videos, in the order of the reply.
 */
public class VideosTableAdapter {
    public static final String TABLE_NAME = "videos";
    public static final String COL_ID = "id";
    public static final String COL_ARTICLE_ID = "article_id";
    public static final String COL_VIDEO = "video";
    public static final String COL_TITLE = "title";
    public static final String COL_THUMBNAIL = "thumbnail";
    public static final String COL_POSITION = "position";

    /**
     * The id columns and the position are integers, while video, title and thumbnail are text
     * columns filled from the object's getters.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_ARTICLE_ID + " integer, "
            + COL_VIDEO + " text, "
            + COL_TITLE + " text, "
            + COL_THUMBNAIL + " text, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public VideosTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clearVideos() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void addVideo(Video video, int position) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, video.getID());
        values.put(COL_ARTICLE_ID, video.getArticleID());
        values.put(COL_VIDEO, video.getVideo());
        values.put(COL_TITLE, video.getTitle());
        values.put(COL_THUMBNAIL, video.getThumbnail());
        // The position is the caller's argument, so the order of rows depends on how the caller
        // numbers the videos it adds, for example 0, 1, 2 in the order received.
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
