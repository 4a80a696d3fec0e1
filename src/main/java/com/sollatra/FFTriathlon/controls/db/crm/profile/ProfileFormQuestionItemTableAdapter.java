/*
 * Stores and reads the items that profile questions offer. Each row holds the FormQuestionItem
 * columns that FormQuestionItemTableAdapter defines and converts. Items are written in one bulk
 * insert and read back per question id, where repeated item ids collapse to their first row.
 * ProfileFormQuestionTableAdapter calls that read once for each question it loads.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Access to the prf_form_question_item table (items of the profile questions) through
 * ContentProviderDB.
 */
public class ProfileFormQuestionItemTableAdapter {

    // DB
    public static final String TABLE_NAME = "prf_form_question_item";

    // CREATE TABLE in DB: the FormQuestionItem columns
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemTableAdapter.ITEM_COLUMNS + ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static ProfileFormQuestionItemTableAdapter mInstance = null;

    private ProfileFormQuestionItemTableAdapter(Context context) {
        this.mContext = context;
    }

    public static ProfileFormQuestionItemTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // never holds on to an activity.
            mInstance = new ProfileFormQuestionItemTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<FormQuestionItem> items) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            allValues[i] = FormQuestionItemTableAdapter.getContentValues(items.get(i));
        }
        // Returns the row count the provider reports for the bulk insert; each item becomes one
        // row, and duplicates are inserted as they come.
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    /** The items a profile question offers, in the order stored, each once (a digital sync adds them for each member). */
    public ArrayList<FormQuestionItem> getByQuestionId(String questionId) {
        Map<String, FormQuestionItem> items = new LinkedHashMap<>();
        for (FormQuestionItem item : FormQuestionItemTableAdapter.getItems(mContext, TABLE_NAME, FormQuestionItemTableAdapter.COL_QUESTION_ID + "=?", new String[]{questionId})) {
            // The LinkedHashMap keeps first-seen order and putIfAbsent keeps the first row for
            // each id, so rows with ids A, B, A, C give A, B, C, with the first A.
            items.putIfAbsent(item.getId(), item);
        }
        return new ArrayList<>(items.values());
    }
}
