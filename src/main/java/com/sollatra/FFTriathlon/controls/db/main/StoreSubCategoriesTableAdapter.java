/*
 * Writes the store sub-categories table through the content resolver, one row per sub-category
 * holding its own id, its store id and its category id. clearStoreSubCategory deletes the rows of
 * one store and category pair, and addStoreSubCategory inserts one row. A refresh of one category
 * of one store clears that pair first; without the clear, repeated rows pile up because the table
 * has no key.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.StoreSubCategory;

/**
 * The sub-categories of the stores, by store and category.
 */
public class StoreSubCategoriesTableAdapter {
    public static final String TABLE_NAME = "store_sub_categories";
    public static final String COL_ID = "id";
    public static final String COL_STORE_ID = "store_id";
    public static final String COL_CATEGORY_ID = "category_id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_STORE_ID + " integer, "
            + COL_CATEGORY_ID + " integer)";

    private final Context mContext;

    public StoreSubCategoriesTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the sub-categories of one category of one store. */
    public void clearStoreSubCategory(int storeId, long categoryId) {
        // Store id first, category id second, matching the order of the placeholders: store 3,
        // category 5 binds "3" and "5".
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_STORE_ID + "=?" + " AND " + COL_CATEGORY_ID + "=?", new String[]{String.valueOf(storeId), String.valueOf(categoryId)});
    }

    /** Adds one row. */
    public void addStoreSubCategory(StoreSubCategory storeSubCategory) {
        ContentValues values = new ContentValues();
        // Every value is read from the sub-category object. A row is found by a later clear only
        // if getStoreID and getCategoryID equal the ids passed to it.
        values.put(COL_ID, storeSubCategory.getID());
        values.put(COL_STORE_ID, storeSubCategory.getStoreID());
        values.put(COL_CATEGORY_ID, storeSubCategory.getCategoryID());
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
