/*
 * Keeps the picture of each ad image in the main content provider, one row per image tagged with
 * the id of its ad. clear drops one ad's rows, add inserts one row, and get returns that ad's
 * pictures in rowid order. The table has no key, so the same picture added twice is stored twice;
 * replacing an ad's images therefore means clear(adId) and then one add per image. Each instance
 * keeps the context it was given.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.AdsImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of the ads, by ad.
 */
public class AdsImageTableAdapter {
    public static final String TABLE_NAME = "ads_images";
    public static final String COL_AD_ID = "ad_id";
    public static final String COL_PICTURE = "picture";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_AD_ID + " integer, " + COL_PICTURE + " text)";

    private final Context mContext;

    public AdsImageTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the images of one ad. */
    public void clear(long adId) {
        // The ad id is bound as text, so ad 5 deletes where ad_id = "5". SQLite's integer affinity
        // on ad_id makes that match the stored 5.
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_AD_ID + "=?", new String[]{String.valueOf(adId)});
    }

    /** Adds one row. */
    public void add(AdsImage adsImage, long adId) {
        ContentValues values = new ContentValues();
        values.put(COL_AD_ID, adId);
        values.put(COL_PICTURE, adsImage.getPicture());
        // Stores the ad id from the argument, not from adsImage.
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }

    /** The images of one ad, in the order they were added. */
    public List<AdsImage> get(long adId) {
        List<AdsImage> items = new ArrayList<>();
        // Filtered to one ad and sorted by rowid, so pictures come back in insertion order.
        Cursor cursor = mContext.getContentResolver().query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, COL_AD_ID + "=?", new String[]{String.valueOf(adId)}, "rowid");
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            AdsImage item = new AdsImage();
            // Only the picture is restored; the ad id is not set on the item.
            item.setPicture(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
