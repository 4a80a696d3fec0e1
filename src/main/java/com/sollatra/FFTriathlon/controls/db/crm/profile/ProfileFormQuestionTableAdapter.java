/*
 * Reads and writes the profile questions, whose rows use the FormQuestion columns that
 * FormQuestionTableAdapter defines and converts. Questions go in as one bulk insert. getQuestions
 * reads every row in stored order, drops repeated question ids, and fills each kept question with
 * its items from ProfileFormQuestionItemTableAdapter. A question read before its items are stored
 * therefore comes back with an empty item list.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Access to the prf_form_questions table (profile questions of the directory) through
 * ContentProviderDB.
 */
public class ProfileFormQuestionTableAdapter {

    // DB
    public static final String TABLE_NAME = "prf_form_questions";

    // CREATE TABLE in DB: the FormQuestion columns
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionTableAdapter.QUESTION_COLUMNS + ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static ProfileFormQuestionTableAdapter mInstance = null;

    private ProfileFormQuestionTableAdapter(Context context) {
        this.mContext = context;
    }

    public static ProfileFormQuestionTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // Only the application context is kept, so the singleton never retains the caller's
            // context.
            mInstance = new ProfileFormQuestionTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<FormQuestion> questions) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            allValues[i] = FormQuestionTableAdapter.getContentValues(questions.get(i));
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Gives false when the table already had no rows.
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    /**
     * The profile questions, in the order stored, each with the items it offers. A digital sync
     * adds the questions again for each team member: each question comes once.
     */
    public ArrayList<FormQuestion> getQuestions() {
        ArrayList<FormQuestion> questions = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            FormQuestion question = FormQuestionTableAdapter.getQuestionFromCursor(cursor);
            // Set.add returns false for an id already seen, so a later row with that id is skipped
            // before its items are queried. Rows q1, q2, q1 give q1, q2 and run two item queries,
            // not three.
            if (!ids.add(question.getId())) continue;
            // The items come from a separate query per kept question, through the item adapter's
            // own singleton on the same context.
            question.setQuestions(ProfileFormQuestionItemTableAdapter.getInstance(mContext).getByQuestionId(question.getId()));
            questions.add(question);
        }
        cursor.close();
        return questions;
    }
}
