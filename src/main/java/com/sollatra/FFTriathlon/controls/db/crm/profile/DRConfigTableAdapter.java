package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.DRConfigObject;

import java.util.List;

/**
 * Access to the dr_config table (configuration entries of the data repositories) through
 * ContentProviderDB. DRConfigObject declares no members, so a row holds only its row key.
 */
public class DRConfigTableAdapter {

    // DB
    public static final String TABLE_NAME = "dr_config";
    public static final String COL_ROW_ID = "_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ROW_ID + " integer primary key autoincrement)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static DRConfigTableAdapter mInstance = null;

    private DRConfigTableAdapter(Context context) {
        this.mContext = context;
    }

    public static DRConfigTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DRConfigTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<DRConfigObject> configs) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[configs.size()];
        for (int i = 0; i < configs.size(); i++) {
            ContentValues values = new ContentValues();
            // a null key makes SQLite assign the next one
            values.putNull(COL_ROW_ID);
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    /**
     * Would remove the entries of one data repository, but DRConfigObject carries no repository
     * id, so no row can be matched and nothing is removed.
     */
    public boolean remove(long drId) {
        return false;
    }
}
