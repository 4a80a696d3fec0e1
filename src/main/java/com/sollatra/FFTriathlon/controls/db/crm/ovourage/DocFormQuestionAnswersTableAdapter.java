/*
 * Stores and reads the chosen answer items of forms in the form_question_answers table, always
 * through ContentProviderDB with a URI whose last segment is the table name. Each row links an
 * item id and its title to a form, a question, an optional parent question and a section. add
 * writes rows, remove and clear delete rows by those keys, and getAnswers and getSection read them
 * back. One shared instance holds the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestionItem;

import java.util.ArrayList;

public class DocFormQuestionAnswersTableAdapter {

    public static String COL_ID = "id";
    public static String COL_QUESTION_ID="question_id";
    public static String COL_VALUE="value";
    public static String COL_FORM_ID="form_id";
    /**
     * Column holding the parent question link; the idPere parameters map to it.
     */
    public static String COL_ID_PERE="link_question";
    public static String COL_SECTION_ID = "section_id";

    private Context mContext;

    public static final String TABLE_NAME = "form_question_answers";

    /**
     * The table has no primary or unique key, so the provider's replace-on-conflict insert never
     * replaces anything and each add call stores a new row, even for an identical answer.
     * section_id is 0 when an add leaves it out.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " text, "
            + COL_QUESTION_ID + " text,"
            + COL_FORM_ID + " integer,"
            + COL_VALUE+ " text,"
            + COL_ID_PERE+ " text,"
            + COL_SECTION_ID+ " integer default 0)";


    /**
     * Created on the first getInstance call and then kept for the process.
     */
    private static DocFormQuestionAnswersTableAdapter mInstance;

    private DocFormQuestionAnswersTableAdapter(Context context){
        mContext = context;
    }

    public static DocFormQuestionAnswersTableAdapter getInstance(Context context){
        if (mInstance == null)
            mInstance = new DocFormQuestionAnswersTableAdapter(context.getApplicationContext());

        return mInstance;
    }




    public void add(FormQuestionItem item, String questionId, long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        // The item id and title fill id and value. link_question stays NULL and section_id takes
        // its default of 0.
        values.put(COL_ID, item.getId());
        values.put(COL_VALUE, item.getTitle());
        values.put(COL_QUESTION_ID, questionId);
        values.put(COL_FORM_ID, formId);


        mContext.getContentResolver().insert(uri, values);
    }

    public void add(FormQuestionItem item, String questionId, long formId, String idPere, long sectionId){

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_ID, item.getId());
        values.put(COL_VALUE, item.getTitle());
        values.put(COL_QUESTION_ID, questionId);
        values.put(COL_FORM_ID, formId);
        values.put(COL_SECTION_ID, sectionId);
        values.put(COL_ID_PERE, idPere);


        mContext.getContentResolver().insert(uri, values);
    }

    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes every row of the table. false means the table was already empty.
        return  (mContext.getContentResolver().delete(uri, null, null) > 0);
    }

    public boolean remove(long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Removes every answer of one form. For example, formId 12 binds "12" against form_id.
        return (mContext.getContentResolver().delete(uri, COL_FORM_ID+"=?", new String[]{String.valueOf(formId)}) > 0);
    }

    public boolean remove(String questionId, long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return  (mContext.getContentResolver().delete(uri, COL_FORM_ID+"=? AND "+COL_QUESTION_ID+"=?", new String[]{String.valueOf(formId), questionId}) > 0);
    }

    public boolean remove(String questionId, long formId, String idPere, long sectionId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // All four keys must match. SQL equality never matches NULL, so rows stored by the
        // three-argument add, whose link_question is NULL, are not removed here.
        return  (mContext.getContentResolver().delete(uri, COL_FORM_ID+"=? AND "+COL_QUESTION_ID+"=? AND "+COL_ID_PERE+"=? AND "+COL_SECTION_ID+"=?", new String[]{String.valueOf(formId), questionId, idPere, String.valueOf(sectionId)}) > 0);
    }

    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId){
        ArrayList<FormQuestionItem> result = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Ignores section and parent link, so answers from every section of the question come back
        // together. Only id and value are read into each item.
        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID+"=? AND "+COL_FORM_ID+"=?", new String[]{questionId, String.valueOf(formId)}, null);
        while (c.moveToNext()){
            FormQuestionItem item = new FormQuestionItem();
            item.setId(c.getString(c.getColumnIndex(COL_ID)));
            item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
            result.add(item);
        }
        c.close();

        return result;
    }

    /**
     * Every answer of the form, each with its question, parent link and section.
     */
    public ArrayList<FormQuestionItem> getAnswers(long formId){
        ArrayList<FormQuestionItem> result = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID+"=?", new String[]{String.valueOf(formId)}, null);
        while (c.moveToNext()){
            FormQuestionItem item = new FormQuestionItem();
            item.setId(c.getString(c.getColumnIndex(COL_ID)));
            item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
            item.setQuestionId(c.getString(c.getColumnIndex(COL_QUESTION_ID)));
            item.setLinkedQuestionId(c.getString(c.getColumnIndex(COL_ID_PERE)));
            item.setSectionId(c.getLong(c.getColumnIndex(COL_SECTION_ID)));
            result.add(item);
        }
        c.close();

        return result;
    }

    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId, long sectionId){
        ArrayList<FormQuestionItem> result = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID+"=? AND "+COL_FORM_ID+"=? AND "+COL_SECTION_ID+"=?", new String[]{questionId, String.valueOf(formId), String.valueOf(sectionId)}, null);
        while (c.moveToNext()){
            FormQuestionItem item = new FormQuestionItem();
            item.setId(c.getString(c.getColumnIndex(COL_ID)));
            item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
            result.add(item);
        }
        c.close();

        return result;
    }

    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId, String idPere, long sectionId){
        ArrayList<FormQuestionItem> result = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Same NULL rule as the four-key remove: answers saved without a parent link are not
        // found.
        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID+"=? AND "+COL_FORM_ID+"=? AND "+COL_ID_PERE+"=? AND "+COL_SECTION_ID+"=?", new String[]{questionId, String.valueOf(formId), idPere, String.valueOf(sectionId)}, null);
        while (c.moveToNext()){
            FormQuestionItem item = new FormQuestionItem();
            item.setId(c.getString(c.getColumnIndex(COL_ID)));
            item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
            result.add(item);
        }
        c.close();

        return result;
    }

    public ArrayList<Long> getSection(String idPere, long formId){

        ArrayList<Long> result = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The provider's query has no distinct flag, so DISTINCT is placed in the projection,
        // which SQLite reads as SELECT DISTINCT(section_id). Ordering by abs(section_id) puts
        // sections -3, 1 and 2 in the order 1, 2, -3.
        Cursor c = mContext.getContentResolver().query(uri, new String[]{"DISTINCT("+COL_SECTION_ID+")"}, COL_FORM_ID+"=? AND "+COL_ID_PERE+"=?", new String[]{String.valueOf(formId), idPere}, "abs("+COL_SECTION_ID+")");
        while (c.moveToNext()){
            // Column 0 is the only projected column.
            result.add(c.getLong(0));
        }
        c.close();
        return result;

    }
}
