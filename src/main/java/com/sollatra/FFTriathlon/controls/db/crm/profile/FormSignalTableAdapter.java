/*
 * Stores and reads signal forms in form_signal, whose columns are exactly the shared form columns,
 * so rows are written and read with FormTableAdapter's converters. Every call goes through the
 * ContentProviderDB URI built from the table name. There is no per-row delete, only clear.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Form;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the form_signal table (the profile signal forms) through ContentProviderDB.
 */
public class FormSignalTableAdapter {

    // DB
    public static final String TABLE_NAME = "form_signal";

    // CREATE TABLE in DB: the Form columns
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormTableAdapter.FORM_COLUMNS + ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormSignalTableAdapter mInstance = null;

    private FormSignalTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the application context, and the first instance is returned to every later caller.
     */
    public static FormSignalTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormSignalTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Returns the provider's count of inserted rows; rows are built in list order.
     */
    public int add(List<Form> forms) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[forms.size()];
        for (int i = 0; i < forms.size(); i++) {
            allValues[i] = FormTableAdapter.getContentValues(forms.get(i));
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    /**
     * False when nothing was deleted, which includes an empty table.
     */
    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    public ArrayList<Form> getAll() {
        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // No selection and no sort order, so every row comes back, in the provider's order.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            forms.add(FormTableAdapter.getFormFromCursor(cursor));
        }
        cursor.close();
        return forms;
    }
}
