package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestionItem;

import java.util.ArrayList;

/**
 * Access to the prf_form_question_answers table (answers to the profile questions) through
 * ContentProviderDB.
 */
public class ProfileFormQuestionAnswersTableAdapter {

    // DB
    public static final String TABLE_NAME = "prf_form_question_answers";

    // CREATE TABLE in DB: the FormQuestionItem columns
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemTableAdapter.ITEM_COLUMNS + ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static ProfileFormQuestionAnswersTableAdapter mInstance = null;

    private ProfileFormQuestionAnswersTableAdapter(Context context) {
        this.mContext = context;
    }

    public static ProfileFormQuestionAnswersTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProfileFormQuestionAnswersTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    // Stores the answer under questionId.
    public void add(FormQuestionItem item, String questionId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = FormQuestionItemTableAdapter.getContentValues(item);
        values.put(FormQuestionItemTableAdapter.COL_QUESTION_ID, questionId);
        mContext.getContentResolver().insert(contentUri, values);
    }

    // Stores the answer of a group question under questionId, with its parent item and section.
    public void add(FormQuestionItem item, String questionId, String itemIdPere, long sectionId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = FormQuestionItemTableAdapter.getContentValues(item);
        values.put(FormQuestionItemTableAdapter.COL_QUESTION_ID, questionId);
        values.put(FormQuestionItemTableAdapter.COL_ITEM_ID_PERE, itemIdPere);
        values.put(FormQuestionItemTableAdapter.COL_SECTION_ID, sectionId);
        mContext.getContentResolver().insert(contentUri, values);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    /** The stored answers, each carrying its question's id. */
    public ArrayList<FormQuestionItem> getAll() {
        return FormQuestionItemTableAdapter.getItems(mContext, TABLE_NAME, null, null);
    }
}
