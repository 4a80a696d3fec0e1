/*
 * Writes the links between profile questions and their items as rows of two text columns, filled
 * from pairs in one bulk insert. clear empties the whole table, and no read of these rows is
 * offered here.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.util.List;

/**
 * Access to the prf_form_question_linked_item table (links between profile questions and items,
 * as pairs of question id and item id) through ContentProviderDB.
 */
public class ProfileFormQuestionLinkedItemTableAdapter {

    // DB
    public static final String TABLE_NAME = "prf_form_question_linked_item";
    public static final String COL_QUESTION_ID = "question_id";
    public static final String COL_ITEM_ID = "item_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_QUESTION_ID + " text, " +
            COL_ITEM_ID + " text)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static ProfileFormQuestionLinkedItemTableAdapter mInstance = null;

    private ProfileFormQuestionLinkedItemTableAdapter(Context context) {
        this.mContext = context;
    }

    public static ProfileFormQuestionLinkedItemTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // Holding the application context keeps the long-lived singleton from pinning the
            // caller's context.
            mInstance = new ProfileFormQuestionLinkedItemTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only when at least one row was deleted, so clearing an empty table returns false.
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    public int add(List<Pair<String, String>> pairs) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            ContentValues values = new ContentValues();
            // The pair's first value goes to question_id and its second to item_id, the reverse of
            // the order QuestionLinkedProfileTableAdapter uses for its pairs. The table declares
            // no key, so the same pair given twice gives two identical rows.
            values.put(COL_QUESTION_ID, pairs.get(i).first);
            values.put(COL_ITEM_ID, pairs.get(i).second);
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }
}
