/*
 * Maps Form objects to rows of crm_form_list and back through the ContentProviderDB URI for the
 * table. Every read goes through getForms, which turns each cursor row into a Form with
 * getFormFromCursor. Writes go through getContentValues and a single bulk insert. FORM_COLUMNS and
 * the two package-private converters are also used by the form_signal and crm_form_save adapters.
 * A column change must therefore be made in FORM_COLUMNS, getContentValues and getFormFromCursor
 * together, and it affects those tables as well.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.Form;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the crm_form_list table (the profile forms) through ContentProviderDB. It also holds
 * the Form columns shared by the other tables that store forms.
 */
public class FormTableAdapter {

    // DB
    public static final String TABLE_NAME = "crm_form_list";
    /**
     * Form ids are integers here, while question ids are text.
     */
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_TYPE = "type";
    /**
     * A text column, so callers holding a numeric group id convert it with String.valueOf, as
     * getByGroupAndType does.
     */
    public static final String COL_PROJECT_ID = "project_id";
    public static final String COL_RESPONSE_ID = "response_id";
    public static final String COL_RESPONSE_DATE = "response_date";
    public static final String COL_USER_NAME = "user_name";
    public static final String COL_STRUCT_NAME = "struct_name";
    public static final String COL_SCAN_RESULT = "scan_result";
    public static final String COL_COMMENT = "comment";
    public static final String COL_THEME_ID = "theme_id";
    public static final String COL_THEME_NAME = "theme_name";
    public static final String COL_STRUCT_ID = "struct_id";
    public static final String COL_SECTION_ID = "section_id";
    public static final String COL_EVENT_ID = "event_id";
    public static final String COL_EVENT_CAT_ID = "event_cat_id";
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_PARENT_RESPONSE_ID = "parent_response_id";
    public static final String COL_FILL_FORM_ID = "fill_form_id";
    public static final String COL_FILL_FORM_RESPONSE_ID = "fill_form_response_id";
    public static final String COL_FORM_SIZE = "form_size";
    public static final String COL_FORM_DUREE_SIZE = "form_duree_size";
    /**
     * Holds 1 or 0, as written by getContentValues.
     */
    public static final String COL_IS_SIZE_END = "is_size_end";

    // Form columns, shared by crm_form_list, form_signal, crm_form_save and profile_form_response
    static final String FORM_COLUMNS =
            COL_ID + " integer, " +
            COL_TITLE + " text, " +
            COL_TYPE + " text, " +
            COL_PROJECT_ID + " text, " +
            COL_RESPONSE_ID + " text, " +
            COL_RESPONSE_DATE + " integer, " +
            COL_USER_NAME + " text, " +
            COL_STRUCT_NAME + " text, " +
            COL_SCAN_RESULT + " text, " +
            COL_COMMENT + " text, " +
            COL_THEME_ID + " integer, " +
            COL_THEME_NAME + " text, " +
            COL_STRUCT_ID + " integer, " +
            COL_SECTION_ID + " integer, " +
            COL_EVENT_ID + " integer, " +
            COL_EVENT_CAT_ID + " integer, " +
            COL_PARENT_ID + " integer, " +
            COL_PARENT_RESPONSE_ID + " integer, " +
            COL_FILL_FORM_ID + " integer, " +
            COL_FILL_FORM_RESPONSE_ID + " text, " +
            COL_FORM_SIZE + " text, " +
            COL_FORM_DUREE_SIZE + " integer, " +
            COL_IS_SIZE_END + " integer";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FORM_COLUMNS + ")";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormTableAdapter mInstance = null;

    private FormTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the application context, and the first instance is returned to every later caller.
     */
    public static FormTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Returns the provider's count of inserted rows; rows are built in list order.
     */
    public int add(List<Form> forms) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[forms.size()];
        for (int i = 0; i < forms.size(); i++) {
            allValues[i] = getContentValues(forms.get(i));
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    /**
     * False when nothing was deleted, which includes an empty table.
     */
    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    public ArrayList<Form> getByType(String type) {
        return getForms(COL_TYPE + "=?", new String[]{type});
    }

    // The group of a form is its project id.
    public ArrayList<Form> getByGroupAndType(long groupId, String type) {
        // Example: getByGroupAndType(3, "x") selects rows whose project_id is "3" and whose type
        // is "x".
        return getForms(COL_PROJECT_ID + "=? AND " + COL_TYPE + "=?", new String[]{String.valueOf(groupId), type});
    }

    // Null when no form matches.
    public Form getById(long id, String projectId, long parentResponseId) {
        // In SQL, equality with NULL is never true, so a null projectId needs the IS NULL clause
        // instead of a bound argument. Example: getById(5, null, 0) matches id 5, no project id
        // and a parent response id of 0.
        ArrayList<Form> forms = projectId == null
                ? getForms(COL_ID + "=? AND " + COL_PROJECT_ID + " IS NULL AND " + COL_PARENT_RESPONSE_ID + "=?",
                        new String[]{String.valueOf(id), String.valueOf(parentResponseId)})
                : getForms(COL_ID + "=? AND " + COL_PROJECT_ID + "=? AND " + COL_PARENT_RESPONSE_ID + "=?",
                        new String[]{String.valueOf(id), projectId, String.valueOf(parentResponseId)});
        // When several rows match, the first row the provider returns is used.
        return forms.isEmpty() ? null : forms.get(0);
    }

    /**
     * Shared by every query method. The null projection returns all columns, which
     * getFormFromCursor needs.
     */
    private ArrayList<Form> getForms(String selection, String[] selectionArgs) {
        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // No sort order is given, so results come back in the provider's order.
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            forms.add(getFormFromCursor(cursor));
        }
        cursor.close();
        return forms;
    }

    // ↓ Générateur ↓
    // ==============
    static ContentValues getContentValues(Form form) {
        // Writes all 23 FORM_COLUMNS. FormSaveTableAdapter adds its status column to the returned
        // values before inserting.
        ContentValues values = new ContentValues();
        values.put(COL_ID, form.getId());
        values.put(COL_TITLE, form.getTitle());
        values.put(COL_TYPE, form.getType());
        values.put(COL_PROJECT_ID, form.getProjectId());
        values.put(COL_RESPONSE_ID, form.getResponseId());
        values.put(COL_RESPONSE_DATE, form.getResponseDate());
        values.put(COL_USER_NAME, form.getUserName());
        values.put(COL_STRUCT_NAME, form.getStructName());
        values.put(COL_SCAN_RESULT, form.getScanResult());
        values.put(COL_COMMENT, form.getComment());
        values.put(COL_THEME_ID, form.getThemeId());
        values.put(COL_THEME_NAME, form.getThemeName());
        values.put(COL_STRUCT_ID, form.getStructId());
        values.put(COL_SECTION_ID, form.getSectionId());
        values.put(COL_EVENT_ID, form.getEventId());
        values.put(COL_EVENT_CAT_ID, form.getEventCatId());
        values.put(COL_PARENT_ID, form.getParentId());
        values.put(COL_PARENT_RESPONSE_ID, form.getParentResponseId());
        values.put(COL_FILL_FORM_ID, form.getFillFormId());
        values.put(COL_FILL_FORM_RESPONSE_ID, form.getFillFormResponseId());
        values.put(COL_FORM_SIZE, form.getFormSize());
        values.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
        // The boolean becomes 1 or 0 so it fits the integer column.
        values.put(COL_IS_SIZE_END, form.isSizeEnd() ? 1 : 0);
        return values;
    }

    /**
     * Looks up each column by name, so it also works on crm_form_save cursors, which carry extra
     * save_id and status columns.
     */
    static Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
        form.setResponseId(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID)));
        form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE)));
        form.setUserName(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
        form.setStructName(cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME)));
        form.setScanResult(cursor.getString(cursor.getColumnIndex(COL_SCAN_RESULT)));
        form.setComment(cursor.getString(cursor.getColumnIndex(COL_COMMENT)));
        form.setThemeId(cursor.getLong(cursor.getColumnIndex(COL_THEME_ID)));
        form.setThemeName(cursor.getString(cursor.getColumnIndex(COL_THEME_NAME)));
        form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID)));
        form.setSectionId(cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID)));
        form.setEventId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_ID)));
        form.setEventCatId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_CAT_ID)));
        form.setParentId(cursor.getLong(cursor.getColumnIndex(COL_PARENT_ID)));
        form.setParentResponseId(cursor.getLong(cursor.getColumnIndex(COL_PARENT_RESPONSE_ID)));
        form.setFillFormId(cursor.getLong(cursor.getColumnIndex(COL_FILL_FORM_ID)));
        form.setFillFormResponseId(cursor.getString(cursor.getColumnIndex(COL_FILL_FORM_RESPONSE_ID)));
        form.setFormSize(cursor.getString(cursor.getColumnIndex(COL_FORM_SIZE)));
        // Read as an int, while the other integer columns are read as long.
        form.setFormDureeSize(cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE)));
        // Only a stored 1 reads back as true; any other value, such as 0 or 2, reads as false.
        form.setSizeEnd(cursor.getInt(cursor.getColumnIndex(COL_IS_SIZE_END)) == 1);
        return form;
    }
}
