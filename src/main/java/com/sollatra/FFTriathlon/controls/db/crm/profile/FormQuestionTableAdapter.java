/*
 * Maps FormQuestion objects to rows of form_questions and back, reaching the table through the
 * ContentProviderDB URI built from its name. Writes build values with getContentValues and send
 * them in one bulk insert. Reads turn each row into a question with getQuestionFromCursor.
 * getQuestions then fills each question's items with one extra FormQuestionItemTableAdapter query
 * per row. The column constants, QUESTION_COLUMNS and the two package-private converters must stay
 * in step, because other adapters in the package can reuse the converters.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the form_questions table (profile form questions) through ContentProviderDB. It also
 * holds the FormQuestion columns shared with prf_form_questions. The answer, item and linked
 * question lists of a FormQuestion are not stored.
 */
public class FormQuestionTableAdapter {

    // DB
    public static final String TABLE_NAME = "form_questions";
    /**
     * Question ids are stored as text (see QUESTION_COLUMNS), unlike form ids, which are integers.
     */
    public static final String COL_ID = "id";
    public static final String COL_FORM_ID = "form_id";
    public static final String COL_TITLE = "title";
    public static final String COL_TYPE = "type";
    public static final String COL_QUESTION_TYPE = "question_type";
    public static final String COL_QUESTION_FORMAT = "question_format";
    public static final String COL_QUEST_NB1 = "quest_nb1";
    public static final String COL_QUEST_NB2 = "quest_nb2";
    public static final String COL_SECTION_ID = "section_id";
    public static final String COL_ITEM_ID_PERE = "item_id_pere";

    // FormQuestion columns, shared with prf_form_questions
    static final String QUESTION_COLUMNS =
            COL_ID + " text, " +
            COL_FORM_ID + " integer, " +
            COL_TITLE + " text, " +
            COL_TYPE + " text, " +
            COL_QUESTION_TYPE + " text, " +
            COL_QUESTION_FORMAT + " text, " +
            COL_QUEST_NB1 + " integer, " +
            COL_QUEST_NB2 + " integer, " +
            COL_SECTION_ID + " integer, " +
            COL_ITEM_ID_PERE + " text";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + QUESTION_COLUMNS + ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormQuestionTableAdapter mInstance = null;

    private FormQuestionTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the single instance does not hold
     * on to an activity. Later calls return the first instance whatever context they pass.
     */
    public static FormQuestionTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormQuestionTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Returns the provider's count of inserted rows. Values are built in list order, and an empty
     * list sends an empty array.
     */
    public int add(List<FormQuestion> questions) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            allValues[i] = getContentValues(questions.get(i));
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    /**
     * True only if at least one row was deleted, so clearing an empty table returns false.
     */
    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    /**
     * The questions of one form, in the order stored, each with the items it offers. The meaning
     * of the other two arguments is not visible from the callers, so they select nothing.
     */
    public ArrayList<FormQuestion> getQuestions(long formId, long unused1, boolean unused2) {
        ArrayList<FormQuestion> questions = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The null projection reads every column, which getQuestionFromCursor needs. No sort order
        // is given, so rows come back in the provider's order. The form id is bound as text, so 42
        // becomes "42".
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=?", new String[]{String.valueOf(formId)}, null);
        while (cursor.moveToNext()) {
            FormQuestion question = getQuestionFromCursor(cursor);
            // Runs one item query per question, so a form with 10 questions costs 11 queries in
            // all.
            question.setQuestions(FormQuestionItemTableAdapter.getInstance(mContext).getByQuestionId(question.getId()));
            questions.add(question);
        }
        cursor.close();
        return questions;
    }

    /**
     * Looks up each column by name, so it works on any cursor that has these columns, whatever
     * their order and whatever extra columns it carries.
     */
    static FormQuestion getQuestionFromCursor(Cursor cursor) {
        FormQuestion question = new FormQuestion();
        question.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
        question.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
        question.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        question.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        question.setQuestionType(cursor.getString(cursor.getColumnIndex(COL_QUESTION_TYPE)));
        question.setQuestionFormat(cursor.getString(cursor.getColumnIndex(COL_QUESTION_FORMAT)));
        question.setQuestNb1(cursor.getLong(cursor.getColumnIndex(COL_QUEST_NB1)));
        question.setQuestNb2(cursor.getLong(cursor.getColumnIndex(COL_QUEST_NB2)));
        question.setSectionId(cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID)));
        question.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_ITEM_ID_PERE)));
        return question;
    }

    // ↓ Générateur ↓
    // ==============
    static ContentValues getContentValues(FormQuestion question) {
        // Writes the same ten columns that getQuestionFromCursor reads. A column added to
        // QUESTION_COLUMNS must be added to both methods.
        ContentValues values = new ContentValues();
        values.put(COL_ID, question.getId());
        values.put(COL_FORM_ID, question.getFormId());
        values.put(COL_TITLE, question.getTitle());
        values.put(COL_TYPE, question.getType());
        values.put(COL_QUESTION_TYPE, question.getQuestionType());
        values.put(COL_QUESTION_FORMAT, question.getQuestionFormat());
        values.put(COL_QUEST_NB1, question.getQuestNb1());
        values.put(COL_QUEST_NB2, question.getQuestNb2());
        values.put(COL_SECTION_ID, question.getSectionId());
        values.put(COL_ITEM_ID_PERE, question.getItemIdPere());
        return values;
    }
}
