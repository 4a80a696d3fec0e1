/*
 * Keeps the ids of DR objects in the one-column dr table and replaces them in bulk: clear empties
 * the table, and add inserts one row per repository in a single bulkInsert.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.DR;

import java.util.List;

/**
 * Access to the dr table (data repositories of the dynamic forms) through ContentProviderDB.
 */
public class DRTableAdapter {

    // DB
    public static final String TABLE_NAME = "dr";
    public static final String COL_ID = "id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static DRTableAdapter mInstance = null;

    private DRTableAdapter(Context context) {
        this.mContext = context;
    }

    public static DRTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DRTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<DR> drs) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[drs.size()];
        for (int i = 0; i < drs.size(); i++) {
            ContentValues values = new ContentValues();
            // Only the id is stored, and the column has no unique constraint, so repeated ids make
            // repeated rows.
            values.put(COL_ID, drs.get(i).getId());
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if the table held at least one row before the delete.
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }
}
