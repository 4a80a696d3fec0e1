/*
 * Writes the store items table through the content resolver, one row per item holding its
 * sub-category id and its store id. clearStoreItem removes the rows of a single store and
 * sub-category pair, and addStoreItem inserts one row. Refreshing one sub-category of one store
 * therefore clears that pair and adds its items again, and every other pair keeps its rows.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.StoreItem;

/**
 * The items of the stores, by store and sub-category.
 */
public class StoreItemsTableAdapter {
    public static final String TABLE_NAME = "store_items";
    public static final String COL_SUB_CATEGORY_ID = "sub_category_id";
    public static final String COL_STORE_ID = "store_id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_SUB_CATEGORY_ID + " integer, "
            + COL_STORE_ID + " integer)";

    private final Context mContext;

    public StoreItemsTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the items of one sub-category of one store. */
    public void clearStoreItem(int storeId, long subCategoryId) {
        // Both conditions must hold, and the arguments bind in placeholder order: storeId 3 and
        // subCategoryId 12 delete only rows with store_id 3 and sub_category_id 12.
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_STORE_ID + "=?" + " AND " + COL_SUB_CATEGORY_ID + "=?", new String[]{String.valueOf(storeId), String.valueOf(subCategoryId)});
    }

    /** Adds one row. */
    public void addStoreItem(StoreItem storeItem) {
        ContentValues values = new ContentValues();
        // The ids come from the item itself, not from the clear call, so they must equal the pair
        // later passed to clearStoreItem for that call to remove the row.
        values.put(COL_SUB_CATEGORY_ID, storeItem.getSubCategoryID());
        values.put(COL_STORE_ID, storeItem.getStoreID());
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
