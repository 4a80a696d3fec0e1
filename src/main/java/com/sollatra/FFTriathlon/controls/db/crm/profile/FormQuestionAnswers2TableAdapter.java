/*
 * Stores FormQuestionItem answers in form_question_answers2, each tagged with the id of the save
 * row it belongs to. Writes and reads go through the shared helpers of
 * FormQuestionItemTableAdapter, so the columns are the item columns plus save_id. clearForUpdating
 * finds its rows by joining on the save table through the status condition FormSaveTableAdapter
 * exposes, so those save rows must still exist when it runs.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the form_question_answers2 table (answers of the saved profile form responses, keyed
 * by their crm_form_save row) through ContentProviderDB.
 */
public class FormQuestionAnswers2TableAdapter {

    // DB
    public static final String TABLE_NAME = "form_question_answers2";
    public static final String COL_SAVE_ID = "save_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            FormQuestionItemTableAdapter.ITEM_COLUMNS + ", " +
            COL_SAVE_ID + " integer)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormQuestionAnswers2TableAdapter mInstance = null;

    private FormQuestionAnswers2TableAdapter(Context context) {
        this.mContext = context;
    }

    public static FormQuestionAnswers2TableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormQuestionAnswers2TableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<FormQuestionItem> items, long saveId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // The shared helper fills the item columns, and save_id is added on top, so every row
            // from one call carries the same save.
            ContentValues values = FormQuestionItemTableAdapter.getContentValues(items.get(i));
            values.put(COL_SAVE_ID, saveId);
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean remove(long saveId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if at least one answer of that save was removed.
        return (mContext.getContentResolver().delete(contentUri, COL_SAVE_ID + "=?", new String[]{String.valueOf(saveId)}) > 0);
    }

    /** The answers of one saved response. */
    public ArrayList<FormQuestionItem> get(long saveId) {
        return FormQuestionItemTableAdapter.getItems(mContext, TABLE_NAME, COL_SAVE_ID + "=?", new String[]{String.valueOf(saveId)});
    }

    /**
     * Removes the answers of the saves that FormSaveTableAdapter.clearForUpdating removes, so it
     * must run before that.
     */
    public boolean clearForUpdating() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The subquery picks the ids of the save rows that match UPDATED_SELECTION. Its
        // placeholders are filled from UPDATED_STATUSES, so the number of ? in that selection must
        // equal the length of that array.
        String selection = COL_SAVE_ID + " IN (SELECT " + FormSaveTableAdapter.COL_SAVE_ID + " FROM "
                + FormSaveTableAdapter.TABLE_NAME + " WHERE " + FormSaveTableAdapter.UPDATED_SELECTION + ")";
        // True only if at least one answer was removed.
        return (mContext.getContentResolver().delete(contentUri, selection, FormSaveTableAdapter.UPDATED_STATUSES) > 0);
    }
}
