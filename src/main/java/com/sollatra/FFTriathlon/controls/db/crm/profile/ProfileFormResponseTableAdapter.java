/*
 * Stores profile form responses. Each row holds the Form columns that FormTableAdapter defines and
 * converts, plus an integer status that starts at 0. Forms are bulk inserted, updateStatus sets
 * the status of the rows carrying one response id, and getByUserName reads a member's rows back as
 * Form objects. Nothing here stops the same response being inserted twice, and both copies then
 * follow each status update.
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
 * Access to the profile_form_response table (responses to profile forms, each with a status set
 * once its answers are loaded) through ContentProviderDB.
 */
public class ProfileFormResponseTableAdapter {

    // DB
    public static final String TABLE_NAME = "profile_form_response";
    public static final String COL_STATUS = "status";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            FormTableAdapter.FORM_COLUMNS + ", " +
            COL_STATUS + " integer default 0)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static ProfileFormResponseTableAdapter mInstance = null;

    private ProfileFormResponseTableAdapter(Context context) {
        this.mContext = context;
    }

    public static ProfileFormResponseTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // The application context is stored so the shared instance does not keep the caller's
            // context alive.
            mInstance = new ProfileFormResponseTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Form> forms) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[forms.size()];
        for (int i = 0; i < forms.size(); i++) {
            allValues[i] = FormTableAdapter.getContentValues(forms.get(i));
        }
        // Returns the number of rows the provider reports inserted, one per form.
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    public boolean updateStatus(String responseId, boolean status) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0 in the integer column, so false writes the same 0 a new
        // row starts with.
        values.put(COL_STATUS, status ? 1 : 0);
        // True when at least one row has this response id; an unknown id changes nothing and gives
        // false.
        return (mContext.getContentResolver().update(contentUri, values, FormTableAdapter.COL_RESPONSE_ID + "=?", new String[]{responseId}) > 0);
    }

    // A member's responses, latest first: a response names its member by userName.
    public ArrayList<Form> getByUserName(String userName) {
        ArrayList<Form> forms = new ArrayList<>();
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, FormTableAdapter.COL_USER_NAME + "=?",
                new String[]{String.valueOf(userName)}, FormTableAdapter.COL_RESPONSE_DATE + " DESC");
        while (cursor.moveToNext()) {
            forms.add(FormTableAdapter.getFormFromCursor(cursor));
        }
        cursor.close();
        return forms;
    }
}
