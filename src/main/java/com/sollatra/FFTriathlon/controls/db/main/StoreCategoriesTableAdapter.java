/*
 * Writes the store categories table through the content resolver, one row per category holding its
 * id and its store's id. clearStoreCategory deletes only the rows whose store_id matches, so one
 * store's categories can be replaced while other stores keep theirs. addStoreCategory then inserts
 * one row at a time.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.StoreCategory;

/**
 * The categories of the stores.
 */
public class StoreCategoriesTableAdapter {
    public static final String TABLE_NAME = "store_categories";
    public static final String COL_ID = "id";
    public static final String COL_STORE_ID = "store_id";

    /**
     * There is no key or unique rule, so adding a category that is already present makes a
     * duplicate row unless its store was cleared first.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_STORE_ID + " integer)";

    private final Context mContext;

    public StoreCategoriesTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the categories of one store. */
    public void clearStoreCategory(int storeId) {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_STORE_ID + "=?", new String[]{String.valueOf(storeId)});
    }

    /** Adds one row. */
    public void addStoreCategory(StoreCategory storeCategory) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, storeCategory.getID());
        values.put(COL_STORE_ID, storeCategory.getStoreID());
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
