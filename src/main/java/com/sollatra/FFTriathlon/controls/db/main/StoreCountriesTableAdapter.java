/*
 * Writes the store countries table through the content resolver, grouped by store.
 * clearStoreCountries deletes the rows of one store id, and addCountry inserts one row with a
 * store id and a position chosen by the caller. Store ids are longs here, while the category
 * adapter takes ints.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Country;

/**
 * The countries the cart delivers to, by store, in the order of the reply.
 */
public class StoreCountriesTableAdapter {
    public static final String TABLE_NAME = "store_countries";
    public static final String COL_STORE_ID = "store_id";
    public static final String COL_POSITION = "position";

    /**
     * IF NOT EXISTS makes a second run do nothing, so a column added to this text does not appear
     * in a table that already exists.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_STORE_ID + " integer, "
            + COL_POSITION + " integer)";

    private final Context mContext;

    public StoreCountriesTableAdapter(Context context) {
        mContext = context;
    }

    /** Forgets the countries of one store. */
    public void clearStoreCountries(long storeId) {
        // The id is bound to the placeholder as its decimal text: store 7 deletes with store_id=?
        // and the argument "7".
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                COL_STORE_ID + "=?", new String[]{String.valueOf(storeId)});
    }

    /** Adds one row. */
    public void addCountry(Country country, long storeId, int position) {
        ContentValues values = new ContentValues();
        values.put(COL_STORE_ID, storeId);
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
