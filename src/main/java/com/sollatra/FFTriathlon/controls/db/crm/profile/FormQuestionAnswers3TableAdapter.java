/*
 * Stores FormQuestionItem answers in form_question_answers3, each tagged with a response id. add
 * builds the item columns through FormQuestionItemTableAdapter.getContentValues, appends the
 * response id and inserts everything in one bulkInsert. clear empties the table, and remove drops
 * the answers of one response. Nothing is read back here.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestionItem;

import java.util.List;

/**
 * Access to the form_question_answers3 table (answers of the parent form responses, keyed by
 * response id) through ContentProviderDB.
 */
public class FormQuestionAnswers3TableAdapter {

    // DB
    public static final String TABLE_NAME = "form_question_answers3";
    public static final String COL_RESPONSE_ID = "response_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            FormQuestionItemTableAdapter.ITEM_COLUMNS + ", " +
            COL_RESPONSE_ID + " integer)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormQuestionAnswers3TableAdapter mInstance = null;

    private FormQuestionAnswers3TableAdapter(Context context) {
        this.mContext = context;
    }

    public static FormQuestionAnswers3TableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormQuestionAnswers3TableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<FormQuestionItem> items, long responseId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ContentValues values = FormQuestionItemTableAdapter.getContentValues(items.get(i));
            // Every row from one call gets the same response id. Calling add twice for a response
            // stores its answers twice unless remove runs in between.
            values.put(COL_RESPONSE_ID, responseId);
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    public boolean remove(long responseId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The id is bound as a decimal string and compared as a number through the column's
        // integer affinity. The result is true only if at least one row was removed.
        return (mContext.getContentResolver().delete(contentUri, COL_RESPONSE_ID + "=?", new String[]{String.valueOf(responseId)}) > 0);
    }
}
