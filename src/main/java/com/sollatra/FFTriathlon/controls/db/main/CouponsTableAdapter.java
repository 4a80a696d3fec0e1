/*
 * Stores coupon rows keyed by the article they belong to, so each article's set can be replaced on
 * its own: clearCoupons deletes one article's rows and addCoupon appends one row with its
 * position.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Coupon;

/**
 * The coupons, by article, in the order of the reply.
 */
public class CouponsTableAdapter {
    public static final String TABLE_NAME = "coupons";
    public static final String COL_ARTICLE_ID = "article_id";
    public static final String COL_POSITION = "position";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ARTICLE_ID + " integer, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public CouponsTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the coupons of one article. */
    public void clearCoupons(long articleId) {
        // The article id is bound as a string argument, so articleId 42 deletes the rows matching
        // article_id=? with "42" and leaves other articles' rows in place.
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_ARTICLE_ID + "=?", new String[]{String.valueOf(articleId)});
    }

    /** Adds one row. */
    public void addCoupon(Coupon coupon, long articleId, int position) {
        ContentValues values = new ContentValues();
        // Without this column, a later clearCoupons for the article would not find the row.
        values.put(COL_ARTICLE_ID, articleId);
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
