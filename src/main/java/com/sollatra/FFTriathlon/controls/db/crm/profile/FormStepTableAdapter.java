package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.FormStep;

import java.util.List;

/**
 * Access to the form_step table (steps of the profile forms) through ContentProviderDB. FormStep
 * declares no members, so a row holds only its row key.
 */
public class FormStepTableAdapter {

    // DB
    public static final String TABLE_NAME = "form_step";
    public static final String COL_ROW_ID = "_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ROW_ID + " integer primary key autoincrement)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormStepTableAdapter mInstance = null;

    private FormStepTableAdapter(Context context) {
        this.mContext = context;
    }

    public static FormStepTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormStepTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<FormStep> steps) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[steps.size()];
        for (int i = 0; i < steps.size(); i++) {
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
}
