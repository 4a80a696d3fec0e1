package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Access to the crm_form_save table (profile form responses, each with a status) through
 * ContentProviderDB. Each row gets its own save id, the key of its answers in
 * form_question_answers2.
 */
public class FormSaveTableAdapter {

    // DB
    public static final String TABLE_NAME = "crm_form_save";
    public static final String COL_SAVE_ID = "save_id";
    public static final String COL_STATUS = "status";

    // A response saved here and waiting to be sent, and one the server has (as treated).
    public static final int STATUS_TO_SUBMIT = 1;
    public static final int STATUS_SENT = 7;

    // Statuses the sync stores (awaiting 3, to treat 4, treated 7); clearForUpdating removes them.
    static final String[] UPDATED_STATUSES = {"3", "4", "7"};
    static final String UPDATED_SELECTION = COL_STATUS + " IN (?,?,?)";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_SAVE_ID + " integer primary key autoincrement, " +
            FormTableAdapter.FORM_COLUMNS + ", " +
            COL_STATUS + " integer)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormSaveTableAdapter mInstance = null;

    private FormSaveTableAdapter(Context context) {
        this.mContext = context;
    }

    public static FormSaveTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormSaveTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Form> forms, int status) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[forms.size()];
        for (int i = 0; i < forms.size(); i++) {
            ContentValues values = FormTableAdapter.getContentValues(forms.get(i));
            values.put(COL_STATUS, status);
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    /** Stores one response saved here and returns its save id. */
    public long save(Form form, int status) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = FormTableAdapter.getContentValues(form);
        values.put(COL_STATUS, status);
        return ContentUris.parseId(mContext.getContentResolver().insert(contentUri, values));
    }

    /**
     * The save id of the response saved here and not sent that this form is (same form and
     * response date), or 0.
     */
    public long getSaveId(Form form) {
        long saveId = 0;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_SAVE_ID},
                FormTableAdapter.COL_ID + "=? AND " + FormTableAdapter.COL_RESPONSE_DATE + "=? AND " + COL_STATUS + " IN (?,?)",
                new String[]{String.valueOf(form.getId()), String.valueOf(form.getResponseDate()), "0", String.valueOf(STATUS_TO_SUBMIT)}, null);
        if (cursor.moveToFirst()) {
            saveId = cursor.getLong(0);
        }
        cursor.close();
        return saveId;
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    // Removes the rows the sync stores again; the other rows stay.
    public boolean clearForUpdating() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, UPDATED_SELECTION, UPDATED_STATUSES) > 0);
    }

    // Save id of each response id.
    public Map<String, Long> getIdAndReponseId() {
        Map<String, Long> map = new HashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_SAVE_ID, FormTableAdapter.COL_RESPONSE_ID},
                FormTableAdapter.COL_RESPONSE_ID + " IS NOT NULL", null, null);
        while (cursor.moveToNext()) {
            map.put(cursor.getString(cursor.getColumnIndex(FormTableAdapter.COL_RESPONSE_ID)),
                    cursor.getLong(cursor.getColumnIndex(COL_SAVE_ID)));
        }
        cursor.close();
        return map;
    }

    // The responses waiting to be sent, by save id.
    public Map<Long, Form> getFormToSubmit() {
        Map<Long, Form> forms = new LinkedHashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_STATUS + "=?",
                new String[]{String.valueOf(STATUS_TO_SUBMIT)}, COL_SAVE_ID);
        while (cursor.moveToNext()) {
            forms.put(cursor.getLong(cursor.getColumnIndex(COL_SAVE_ID)), FormTableAdapter.getFormFromCursor(cursor));
        }
        cursor.close();
        return forms;
    }

    public boolean setSent(long saveId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, STATUS_SENT);
        return mContext.getContentResolver().update(uri, values, COL_SAVE_ID + "=?", new String[]{String.valueOf(saveId)}) > 0;
    }

    // Event ids of the saved forms that have one.
    public Set<Long> getSavedEventId() {
        Set<Long> ids = new HashSet<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{FormTableAdapter.COL_EVENT_ID},
                FormTableAdapter.COL_EVENT_ID + "<>0", null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex(FormTableAdapter.COL_EVENT_ID)));
        }
        cursor.close();
        return ids;
    }

    /**
     * Forms with either status; groupId 0 means every group. The last argument is not used: its
     * meaning is not visible from the caller.
     */
    public ArrayList<Form> getByStatus(long groupId, int status1, int status2, boolean unused) {
        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String selection = "(" + COL_STATUS + "=? OR " + COL_STATUS + "=?)";
        String[] selectionArgs = new String[]{String.valueOf(status1), String.valueOf(status2)};
        if (groupId != 0) {
            selection += " AND " + FormTableAdapter.COL_PROJECT_ID + "=?";
            selectionArgs = new String[]{String.valueOf(status1), String.valueOf(status2), String.valueOf(groupId)};
        }
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            forms.add(FormTableAdapter.getFormFromCursor(cursor));
        }
        cursor.close();
        return forms;
    }
}
