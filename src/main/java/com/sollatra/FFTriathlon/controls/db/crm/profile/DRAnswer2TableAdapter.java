/*
 * Turns DRAnswer objects into rows of the dr_answer2 table and back, reaching the data only
 * through the ContentResolver with CONTENT_URI plus TABLE_NAME, whose last segment
 * ContentProviderDB uses as the table name. One shared instance holds the application context. add
 * stores a list in one bulk insert, and clear and remove delete rows. getByResponseId reads the
 * rows of one form and question into a map keyed by column name, each built by
 * getDRAnswerFromCursor.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.DRAnswer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRAnswer2TableAdapter {

    // DB
    public static final String TABLE_NAME = "dr_answer2";
    public static String COL_COLUMN_NAME = "column_name";
    public static String COL_COLUMN_DISPLAY_NAME = "display_name";
    public static String COL_VALUE = "data_value";
    public static String COL_DEFAULT_VALUE = "default_value";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_RESPONSE_QUEST_ID = "response_quest_id";
    public static String COL_FORM_ID = "form_id";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            COL_RESPONSE_QUEST_ID + " integer, " +
            COL_QUEST_ID + " integer, " +
            COL_FORM_ID + " integer, " +
            COL_COLUMN_NAME + " text, " +
            COL_COLUMN_DISPLAY_NAME + " text, " +
            COL_VALUE + " text, " +
            COL_DEFAULT_VALUE + " text" +
            ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static DRAnswer2TableAdapter mInstance = null;

    private DRAnswer2TableAdapter(Context context) {
        this.mContext = context;
    }

    // SINGLETON
    public static DRAnswer2TableAdapter getInstance(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given on the
        // first call is not kept alive; contexts passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new DRAnswer2TableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }


    // UPDATE DR
    // =========
    public int add(List<DRAnswer> questionAnswers) {
        // TABLE URI
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // VALUES
        ContentValues[] allValues = new ContentValues[questionAnswers.size()];
        // Builds one ContentValues per answer in list order and sends them in a single bulkInsert,
        // whose result is returned: the rows stored, 0 for an empty list, or 0 if any insert
        // threw. dr_answer2 has no key or unique column, so adding the same answers twice stores
        // duplicate rows.
        for (int i=0; i< questionAnswers.size(); i++) {

            // LOOP
            DRAnswer questionAnswer = questionAnswers.get(i);
            ContentValues values = new ContentValues();

            // PUT in DB
            values.put(COL_RESPONSE_QUEST_ID, questionAnswer.getResponseQuestId());
            values.put(COL_QUEST_ID, questionAnswer.getQuestId());
            values.put(COL_FORM_ID, questionAnswer.getSavedFormId());
            values.put(COL_COLUMN_NAME, questionAnswer.getColumnName());
            values.put(COL_COLUMN_DISPLAY_NAME, questionAnswer.getColumnDisplayName());
            values.put(COL_VALUE, questionAnswer.getValue());
            values.put(COL_DEFAULT_VALUE, questionAnswer.getDefaultValue());
            // add values
            allValues[i] = values;
        }

        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    // TRUNCATE
    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    // REMOVE SPECIFIC ANSWERS
    public boolean remove(long formId, long questionId) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The ids are written into the clause as numbers, so formId 12 and questionId 7 give
        // form_id=12 AND quest_id=7; returns true when at least one row matched.
        return (mContext.getContentResolver().delete(contentUri, COL_FORM_ID+"="+formId + " AND " + COL_QUEST_ID+"="+questionId, null) > 0);
    }

    // GET LOCAL DR ANSWERS
    public Map<String, DRAnswer> getByResponseId(String formId, String questId) {

        // VAR
        Map<String, DRAnswer> map = new HashMap<>();
        // Filters on form_id and quest_id with bound string arguments; SQLite applies the columns'
        // integer affinity, so "12" matches a stored 12, while a null formId becomes the text null
        // and matches nothing. Rows sharing a column_name keep only the last one read, and with no
        // sort order which one that is is not fixed.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // cursor
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=? AND " + COL_QUEST_ID + "=?",
                new String[]{String.valueOf(formId), String.valueOf(questId)}, null);
        while (cursor.moveToNext()) {

            DRAnswer drAnswer = getDRAnswerFromCursor(cursor);
            map.put(drAnswer.getColumnName(), drAnswer);
        }
        cursor.close();

        return  map;
    }

    // ↓ Générateur ↓
    // ==============
    private DRAnswer getDRAnswerFromCursor(Cursor cursor) {
        // Finds each column by name, which works because the query asks for every column; a NULL
        // integer column reads as 0 through getLong. form_id is not copied back into the answer.
        DRAnswer DRAnswer = new DRAnswer();
        DRAnswer.setQuestId(cursor.getLong(cursor.getColumnIndex(COL_QUEST_ID)));
        DRAnswer.setResponseQuestId(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_QUEST_ID)));
        DRAnswer.setColumnName(cursor.getString(cursor.getColumnIndex(COL_COLUMN_NAME)));
        DRAnswer.setColumnDisplayName(cursor.getString(cursor.getColumnIndex(COL_COLUMN_DISPLAY_NAME)));
        DRAnswer.setValue(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        DRAnswer.setDefaultValue(cursor.getString(cursor.getColumnIndex(COL_DEFAULT_VALUE)));
        return DRAnswer;
    }
}
