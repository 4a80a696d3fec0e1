/*
 * Maps FormQuestionItem objects to rows of form_question_item and supplies the column list, row
 * builder and row reader that the answer tables reuse. getContentValues and getItemFromCursor are
 * the only conversions in each direction. getItems queries any table built from ITEM_COLUMNS and
 * turns each row into an item. add, clear and getByQuestionId work on this adapter's own table,
 * while the static helpers take the context and table name from the caller.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the form_question_item table (items of the profile form questions) through
 * ContentProviderDB. It also holds the FormQuestionItem columns shared by the answer tables.
 */
public class FormQuestionItemTableAdapter {

    // DB
    public static final String TABLE_NAME = "form_question_item";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_ITEM_VALUE = "item_value";
    public static final String COL_QUESTION_ID = "question_id";
    public static final String COL_LINKED_QUESTION_ID = "linked_question_id";
    public static final String COL_SECTION_ID = "section_id";
    public static final String COL_FORM_ID = "form_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_ITEM_ID_PERE = "item_id_pere";
    /**
     * Holds 1 for checked and 0 otherwise, as written by getContentValues.
     */
    public static final String COL_IS_CHECKED = "is_checked";

    // FormQuestionItem columns, shared by the item and answer tables
    static final String ITEM_COLUMNS =
            COL_ID + " text, " +
            COL_TITLE + " text, " +
            COL_ITEM_VALUE + " text, " +
            COL_QUESTION_ID + " text, " +
            COL_LINKED_QUESTION_ID + " text, " +
            COL_SECTION_ID + " integer, " +
            COL_FORM_ID + " integer, " +
            COL_USER_ID + " text, " +
            COL_ITEM_ID_PERE + " text, " +
            COL_IS_CHECKED + " integer";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ITEM_COLUMNS + ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormQuestionItemTableAdapter mInstance = null;

    private FormQuestionItemTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The first call's application context is kept for every later call.
     */
    public static FormQuestionItemTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormQuestionItemTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Writes one row per item with no key column, so adding the list again duplicates rows. Call
     * clear first to replace the list.
     */
    public int add(List<FormQuestionItem> items) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            allValues[i] = getContentValues(items.get(i));
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    /** The items a question offers, in the order stored. */
    public ArrayList<FormQuestionItem> getByQuestionId(String questionId) {
        // String.valueOf returns the same text, or "null" when questionId is null; that string
        // matches only a question id stored as that text.
        return getItems(mContext, TABLE_NAME, COL_QUESTION_ID + "=?", new String[]{String.valueOf(questionId)});
    }

    /** The rows of a table of FormQuestionItem columns that the selection picks, in the order stored. */
    static ArrayList<FormQuestionItem> getItems(Context context, String table, String selection, String[] selectionArgs) {
        ArrayList<FormQuestionItem> items = new ArrayList<>();
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, table);
        // No sort order is passed, so rows come in the provider's order. The cursor is read to its
        // end and closed before the list is returned.
        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            items.add(getItemFromCursor(cursor));
        }
        cursor.close();
        return items;
    }

    // ↓ Générateur ↓
    // ==============
    static ContentValues getContentValues(FormQuestionItem item) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, item.getId());
        values.put(COL_TITLE, item.getTitle());
        values.put(COL_ITEM_VALUE, item.getItemValue());
        values.put(COL_QUESTION_ID, item.getQuestionId());
        values.put(COL_LINKED_QUESTION_ID, item.getLinkedQuestionId());
        values.put(COL_SECTION_ID, item.getSectionId());
        values.put(COL_FORM_ID, item.getFormId());
        values.put(COL_USER_ID, item.getUserId());
        values.put(COL_ITEM_ID_PERE, item.getItemIdPere());
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        values.put(COL_IS_CHECKED, item.isChecked() ? 1 : 0);
        return values;
    }

    static FormQuestionItem getItemFromCursor(Cursor cursor) {
        FormQuestionItem item = new FormQuestionItem();
        item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        item.setItemValue(cursor.getString(cursor.getColumnIndex(COL_ITEM_VALUE)));
        item.setQuestionId(cursor.getString(cursor.getColumnIndex(COL_QUESTION_ID)));
        item.setLinkedQuestionId(cursor.getString(cursor.getColumnIndex(COL_LINKED_QUESTION_ID)));
        // A NULL section id or form id reads back as 0 through getLong.
        item.setSectionId(cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID)));
        item.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
        item.setUserId(cursor.getString(cursor.getColumnIndex(COL_USER_ID)));
        item.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_ITEM_ID_PERE)));
        // Only the value 1 reads as checked. A 0, a NULL or any other number gives false, so a
        // stored 2 reads back unchecked.
        item.setChecked(cursor.getInt(cursor.getColumnIndex(COL_IS_CHECKED)) == 1);
        return item;
    }
}
