/*
 * Writes and deletes DRAnswer rows in dr_answer3, using the column names of DRAnswer2TableAdapter
 * so the answer tables share one layout. add turns each answer into one row and inserts them all
 * in one bulkInsert. remove deletes by the form id column. No read method exists here, and the
 * singleton holds only the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.DRAnswer;

import java.util.List;

/**
 * Access to the dr_answer3 table (data-repository answers of the parent form responses, with the
 * DRAnswer columns of dr_answer2) through ContentProviderDB.
 */
public class DRAnswer3TableAdapter {

    // DB
    public static final String TABLE_NAME = "dr_answer3";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            DRAnswer2TableAdapter.COL_RESPONSE_QUEST_ID + " integer, " +
            DRAnswer2TableAdapter.COL_QUEST_ID + " integer, " +
            DRAnswer2TableAdapter.COL_FORM_ID + " integer, " +
            DRAnswer2TableAdapter.COL_COLUMN_NAME + " text, " +
            DRAnswer2TableAdapter.COL_COLUMN_DISPLAY_NAME + " text, " +
            DRAnswer2TableAdapter.COL_VALUE + " text, " +
            DRAnswer2TableAdapter.COL_DEFAULT_VALUE + " text" +
            ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static DRAnswer3TableAdapter mInstance = null;

    private DRAnswer3TableAdapter(Context context) {
        this.mContext = context;
    }

    public static DRAnswer3TableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context so the static instance never holds an activity. The
            // first caller's context is the one used from then on.
            mInstance = new DRAnswer3TableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<DRAnswer> answers) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            DRAnswer answer = answers.get(i);
            ContentValues values = new ContentValues();
            values.put(DRAnswer2TableAdapter.COL_RESPONSE_QUEST_ID, answer.getResponseQuestId());
            values.put(DRAnswer2TableAdapter.COL_QUEST_ID, answer.getQuestId());
            // The answer's saved form id goes into the form id column, which is the column remove
            // matches on.
            values.put(DRAnswer2TableAdapter.COL_FORM_ID, answer.getSavedFormId());
            values.put(DRAnswer2TableAdapter.COL_COLUMN_NAME, answer.getColumnName());
            values.put(DRAnswer2TableAdapter.COL_COLUMN_DISPLAY_NAME, answer.getColumnDisplayName());
            values.put(DRAnswer2TableAdapter.COL_VALUE, answer.getValue());
            values.put(DRAnswer2TableAdapter.COL_DEFAULT_VALUE, answer.getDefaultValue());
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    // Removes the answers of one response, stored as the form id (as dr_answer2 reads them).
    public boolean remove(String responseId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // responseId is bound as text against an integer column. SQLite's integer affinity turns a
        // numeric string such as "42" into 42 for the comparison, so it matches rows stored with
        // 42. The result is true only if at least one row was removed.
        return (mContext.getContentResolver().delete(contentUri, DRAnswer2TableAdapter.COL_FORM_ID + "=?", new String[]{responseId}) > 0);
    }
}
