/*
 * Stores FormEvent links in form_event and reads them back by form, category and group. add maps
 * each object's ids, title and begin date to one row and inserts the whole list in one bulkInsert.
 * getEventIds rebuilds FormEvent objects from the rows that match all three ids. The columns
 * written in add and read in getEventIds must stay the same set, or values are lost on the way
 * back.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.FormEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the form_event table (links between profile forms and events) through
 * ContentProviderDB. The event and category objects of a FormEvent are not stored.
 */
public class FormEventTableAdapter {

    // DB
    public static final String TABLE_NAME = "form_event";
    public static final String COL_EVENT_ID = "event_id";
    public static final String COL_GROUP_ID = "group_id";
    public static final String COL_FORM_ID = "form_id";
    public static final String COL_CAT_ID = "cat_id";
    public static final String COL_PERIOD_ID = "period_id";
    public static final String COL_EVENT_TITLE = "event_title";
    /**
     * The begin date is kept in an integer column and read back with getLong.
     */
    public static final String COL_BEGIN_DATE = "begin_date";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_EVENT_ID + " integer, " +
            COL_GROUP_ID + " integer, " +
            COL_FORM_ID + " integer, " +
            COL_CAT_ID + " integer, " +
            COL_PERIOD_ID + " integer, " +
            COL_EVENT_TITLE + " text, " +
            COL_BEGIN_DATE + " integer)";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static FormEventTableAdapter mInstance = null;

    private FormEventTableAdapter(Context context) {
        this.mContext = context;
    }

    public static FormEventTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormEventTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Writes one row per FormEvent with no key column, so repeated adds store duplicate rows.
     */
    public int add(List<FormEvent> formEvents) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[formEvents.size()];
        for (int i = 0; i < formEvents.size(); i++) {
            FormEvent formEvent = formEvents.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_EVENT_ID, formEvent.getEventId());
            values.put(COL_GROUP_ID, formEvent.getGroupId());
            values.put(COL_FORM_ID, formEvent.getFormId());
            values.put(COL_CAT_ID, formEvent.getCatId());
            values.put(COL_PERIOD_ID, formEvent.getPeriodId());
            values.put(COL_EVENT_TITLE, formEvent.getEventTitle());
            values.put(COL_BEGIN_DATE, formEvent.getBeginDate());
            allValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if at least one row was removed.
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    // The events linked to a form for one event category and group.
    public ArrayList<FormEvent> getEventIds(long formId, long catId, long groupId) {
        ArrayList<FormEvent> formEvents = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // All three ids must match. Each is bound as its decimal string: form 3, category 5 and
        // group 9 bind "3", "5" and "9", and the columns' integer affinity compares them as
        // numbers. No sort order is given.
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_FORM_ID + "=? AND " + COL_CAT_ID + "=? AND " + COL_GROUP_ID + "=?",
                new String[]{String.valueOf(formId), String.valueOf(catId), String.valueOf(groupId)}, null);
        // Each matching row becomes a new FormEvent. Only the stored columns are set, so the event
        // and category objects stay as the constructor leaves them.
        while (cursor.moveToNext()) {
            FormEvent formEvent = new FormEvent();
            formEvent.setEventId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_ID)));
            formEvent.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
            formEvent.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
            formEvent.setCatId(cursor.getLong(cursor.getColumnIndex(COL_CAT_ID)));
            // A NULL in an integer column comes back as 0 through getLong.
            formEvent.setPeriodId(cursor.getLong(cursor.getColumnIndex(COL_PERIOD_ID)));
            formEvent.setEventTitle(cursor.getString(cursor.getColumnIndex(COL_EVENT_TITLE)));
            formEvent.setBeginDate(cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE)));
            formEvents.add(formEvent);
        }
        // The cursor is closed only after every row has been read.
        cursor.close();
        return formEvents;
    }
}
