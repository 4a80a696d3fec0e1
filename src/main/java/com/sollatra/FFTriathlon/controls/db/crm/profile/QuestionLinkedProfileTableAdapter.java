/*
 * Writes the links between form questions and profile items as rows of two integer columns, filled
 * from pairs of longs in one bulk insert. clear empties the table, and no read of these rows is
 * offered here.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.util.List;

/**
 * Access to the question_linked_profile table (form questions linked to profile items, as pairs
 * of profile item id and question id) through ContentProviderDB.
 */
public class QuestionLinkedProfileTableAdapter {

    // DB
    public static final String TABLE_NAME = "question_linked_profile";
    public static final String COL_PROFILE_ITEM_ID = "profile_item_id";
    public static final String COL_QUESTION_ID = "question_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_PROFILE_ITEM_ID + " integer, " +
            COL_QUESTION_ID + " integer)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static QuestionLinkedProfileTableAdapter mInstance = null;

    private QuestionLinkedProfileTableAdapter(Context context) {
        this.mContext = context;
    }

    public static QuestionLinkedProfileTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // Keeping the application context keeps the shared instance from holding an activity.
            mInstance = new QuestionLinkedProfileTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Pair<Long, Long>> pairs) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[pairs.size()];
        for (int i = 0; i < pairs.size(); i++) {
            ContentValues values = new ContentValues();
            // The first value of each pair goes to profile_item_id and the second to question_id.
            // With no key on the table, the same pair given twice is stored twice.
            values.put(COL_PROFILE_ITEM_ID, pairs.get(i).first);
            values.put(COL_QUESTION_ID, pairs.get(i).second);
            allValues[i] = values;
        }
        // Returns the count the provider reports for the bulk insert.
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if at least one row was deleted.
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }
}
