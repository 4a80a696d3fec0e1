/*
 * Persists the inventory stores through the main content provider. Each row holds a store's id,
 * its name and its inventory list flattened into one newline-separated text. add writes one row
 * per call, getAll reads every row back in rowid order and splits the text again, and clear
 * empties the table. The table has no primary key, so adding the same store twice leaves two rows,
 * and rewriting the list means clear followed by one add per store.
 */
package com.sollatra.FFTriathlon.controls.db.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sollatra.FFTriathlon.controls.db.main.ContentProviderDB;
import com.sollatra.FFTriathlon.objects.inventory.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stores of the inventory to-do list (in the main provider). A store's inventories are kept
 * as one text, one per line.
 */
public class StoreTableAdapter {
    public static final String TABLE_NAME = "inventory_stores";
    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_INVENTORIES = "inventories";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_NAME + " text, "
            + COL_INVENTORIES + " text)";

    private static StoreTableAdapter mInstance;
    private final Context mContext;

    private StoreTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * synchronized, so concurrent first calls create one instance. Only the application context of
     * the given context is kept.
     */
    public static synchronized StoreTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StoreTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    private Uri getUri() {
        return Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(getUri(), null, null);
    }

    /** Adds one row. */
    public void add(Store store) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, store.getId());
        values.put(COL_NAME, store.getName());
        // Inventories are joined with line breaks, so ["A", "B"] is stored as "A\nB". An entry
        // must not itself contain a line break, or it comes back as two.
        values.put(COL_INVENTORIES, TextUtils.join("\n", store.getInventories()));
        mContext.getContentResolver().insert(getUri(), values);
    }

    /** The stores, in the order they were added. */
    public List<Store> getAll() {
        List<Store> items = new ArrayList<>();
        // Sorting on SQLite's rowid returns the rows in insertion order. A null cursor gives an
        // empty list.
        Cursor cursor = mContext.getContentResolver().query(getUri(), null, null, null, "rowid");
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            Store item = new Store();
            item.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            item.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
            String inventories = cursor.getString(cursor.getColumnIndex(COL_INVENTORIES));
            // An empty or null text skips setInventories, leaving the Store's own default. Because
            // split drops trailing empty strings, "A\n" reads back as ["A"].
            if (!TextUtils.isEmpty(inventories)) {
                item.setInventories(new ArrayList<>(Arrays.asList(inventories.split("\n"))));
            }
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
