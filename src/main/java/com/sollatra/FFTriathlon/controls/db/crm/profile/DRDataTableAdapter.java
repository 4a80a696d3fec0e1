/*
 * Stores DRData as rows of order id and repository reference id in dr_data, writing each list in
 * one bulkInsert. clear drops all rows at once, and remove drops the rows of one repository by
 * matching ref_id. Nothing is read back here.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.DRData;

import java.util.List;

/**
 * Access to the dr_data table (data rows of the data repositories, keyed by repository id) through
 * ContentProviderDB.
 */
public class DRDataTableAdapter {

    // DB
    public static final String TABLE_NAME = "dr_data";
    public static final String COL_ORDER_ID = "order_id";
    public static final String COL_REF_ID = "ref_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ORDER_ID + " integer, " +
            COL_REF_ID + " integer)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static DRDataTableAdapter mInstance = null;

    private DRDataTableAdapter(Context context) {
        this.mContext = context;
    }

    public static DRDataTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DRDataTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<DRData> datas) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            ContentValues values = new ContentValues();
            // The table has no key column, so adding the same list twice stores duplicates. Call
            // clear or remove first to replace a repository's rows.
            values.put(COL_ORDER_ID, datas.get(i).getOrderId());
            values.put(COL_REF_ID, datas.get(i).getRefId());
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    // Removes the rows of one data repository.
    public boolean remove(long refId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // refId is passed as its decimal string, so 12 becomes "12". The result is true only if at
        // least one row was removed.
        return (mContext.getContentResolver().delete(contentUri, COL_REF_ID + "=?", new String[]{String.valueOf(refId)}) > 0);
    }
}
