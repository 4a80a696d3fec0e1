/*
 * Maps EventCategory objects to rows of the category table and back, reaching ContentProviderDB
 * through the ContentResolver with URIs built from CONTENT_URI plus TABLE_NAME. add flattens each
 * category into ContentValues, with booleans stored as 1 or 0, and sends them in one bulkInsert,
 * where a row with an existing id replaces the old one. The read methods query the table and turn
 * each row back into an object through getCategoryFromCursor, which reads 1 as true and any other
 * value as false. getInstance lazily creates the one instance, which keeps the application
 * context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.EventCategory;

import java.util.ArrayList;
import java.util.List;

public class EventCategoryTableAdapter {

    private static EventCategoryTableAdapter mInstance;
    /**
     * Set to the application context passed from getInstance, which lives as long as the process
     * does.
     */
    private Context mContext;

    public static final String TABLE_NAME = "category";
    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    public static String COL_PICTURE = "picture";
    public static String COL_IS_AMPM = "is_ampm";
    public static String COL_IS_TITLE = "is_title";
    public static String COL_IS_LOCATION = "is_location";
    public static String COL_IS_BEGIN_DATE = "is_begin_date";
    public static String COL_IS_END_DATE = "is_end_date";
    public static String COL_IS_DURATION = "is_duration";
    public static String COL_IS_SHOWPAST = "is_showpast";
    public static String COL_IS_DESC = "is_desc";
    public static String COL_IS_INTENSITE = "is_intensite";
    public static String COL_IS_MODIFY_PAST = "is_modify_past";
    public static String COL_RECIPIENT = "recipient";
    /**
     * The stored column name is mixed case; getAllProfileCategory filters on its values "COL" and
     * "MC2".
     */
    public static String COL_CAT_RECIPIENT = "EventCatRecipient";

    /**
     * Used by ContentProviderDB both on fresh install and in the upgrade steps below version 5 and
     * 16; id as primary key is what lets bulk inserts replace existing categories.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" + COL_ID + " integer primary key, " + COL_NAME + " text, " + COL_PICTURE + " text, "+ COL_IS_AMPM +" integer, "+ COL_IS_TITLE+" integer, "+ COL_IS_BEGIN_DATE+" integer, "+ COL_IS_END_DATE+" integer, "
            + COL_IS_DURATION+" integer, "+ COL_IS_SHOWPAST+" integer, "+ COL_IS_DESC+" integer, "+ COL_IS_INTENSITE +" integer, "+ COL_IS_MODIFY_PAST +" integer, "+ COL_RECIPIENT +" text, "+ COL_CAT_RECIPIENT +" text, "+ COL_IS_LOCATION +" integer)";

    public static EventCategoryTableAdapter getInstance(Context context){
        if (mInstance == null){
            mInstance = new EventCategoryTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    private EventCategoryTableAdapter(Context context){
        mContext = context;
    }

    public int getCount(){
        int count = 0;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The COUNT(*) projection passes through to SQLite, so the cursor holds one row with the
        // count in column 0; count stays 0 if no row comes back.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns how many rows bulkInsert counted, which is 0 for an empty list or when the provider
     * rolled back the whole batch.
     */
    public int add(List<EventCategory> eventCategories){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[eventCategories.size()];
        for (int i = 0; i < eventCategories.size(); i++){
            EventCategory category = eventCategories.get(i);
            ContentValues value = new ContentValues();
            value.put(COL_ID, category.getId());
            value.put(COL_NAME, category.getName());
            value.put(COL_PICTURE, category.getLogo());
            // Flags are stored as 1 for true and 0 for false; getCategoryFromCursor reverses this
            // by comparing with 1.
            value.put(COL_IS_AMPM, category.isAMPM() ? 1 : 0);
            value.put(COL_IS_TITLE, category.isTitle() ? 1 : 0);
            value.put(COL_IS_BEGIN_DATE, category.isBeginDate() ? 1 : 0);
            value.put(COL_IS_END_DATE, category.isEndDate() ? 1 : 0);
            value.put(COL_IS_DURATION, category.isDuration() ? 1 : 0);
            value.put(COL_IS_SHOWPAST, category.isShowPast() ? 1 : 0);
            value.put(COL_IS_DESC, category.isDescription() ? 1 : 0);
            value.put(COL_IS_INTENSITE, category.isIntensite() ? 1 : 0);
            value.put(COL_IS_MODIFY_PAST, category.isModifyPast() ? 1 : 0);
            value.put(COL_RECIPIENT, category.getRecipient());
            value.put(COL_CAT_RECIPIENT, category.getEventCatRecipient());
            value.put(COL_IS_LOCATION, category.isLocation() ? 1 : 0);
            contentValues[i] = value;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null selection deletes every row; true only when at least one row was removed, so
        // clearing an already empty table returns false.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<EventCategory> getAll(){
        ArrayList<EventCategory> eventCategories = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // All columns, ordered by name ascending.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_NAME);
        while (cursor.moveToNext()){
            eventCategories.add(getCategoryFromCursor(cursor));
        }
        cursor.close();
        return eventCategories;
    }

    public ArrayList<EventCategory> getAllProfileCategory(){
        ArrayList<EventCategory> eventCategories = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Keeps only rows whose EventCatRecipient is exactly "COL" or "MC2"; rows with NULL or any
        // other value there are excluded.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_CAT_RECIPIENT + "='" + "COL" + "' OR " + COL_CAT_RECIPIENT + "='" + "MC2" + "'", null, COL_NAME);
        while (cursor.moveToNext()){
            eventCategories.add(getCategoryFromCursor(cursor));
        }
        cursor.close();
        return eventCategories;
    }

    /**
     * Returns false both when the category has the flag set to 0 and when no row has this id.
     */
    public boolean isAMPM(long category_id) {
        boolean isAMPM = false;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + category_id, null, null);
        if (cursor.moveToFirst()){
            isAMPM = cursor.getInt(cursor.getColumnIndex(COL_IS_AMPM)) == 1;
        }
        cursor.close();
        return isAMPM;
    }

    public EventCategory getById(long category_id){
        EventCategory category = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // id is the primary key, so at most one row matches; returns null when none does.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + category_id, null, null);
        if (cursor.moveToFirst()){
            category = getCategoryFromCursor(cursor);
        }
        cursor.close();
        return category;
    }

    /**
     * Looks each column up by name, so column order does not matter, but the cursor must include
     * every listed column, as the null projections used by the callers do.
     */
    private EventCategory getCategoryFromCursor(Cursor cursor) {
        EventCategory category = new EventCategory();
        category.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        category.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        category.setLogo(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
        category.setAMPM(cursor.getInt(cursor.getColumnIndex(COL_IS_AMPM)) == 1);
        category.setTitle(cursor.getInt(cursor.getColumnIndex(COL_IS_TITLE)) == 1);
        category.setBeginDate(cursor.getInt(cursor.getColumnIndex(COL_IS_BEGIN_DATE)) == 1);
        category.setEndDate(cursor.getInt(cursor.getColumnIndex(COL_IS_END_DATE)) == 1);
        category.setDuration(cursor.getInt(cursor.getColumnIndex(COL_IS_DURATION)) == 1);
        category.setShowPast(cursor.getInt(cursor.getColumnIndex(COL_IS_SHOWPAST)) == 1);
        category.setDescription(cursor.getInt(cursor.getColumnIndex(COL_IS_DESC)) == 1);
        category.setIntensite(cursor.getInt(cursor.getColumnIndex(COL_IS_INTENSITE)) == 1);
        category.setModifyPast(cursor.getInt(cursor.getColumnIndex(COL_IS_MODIFY_PAST)) == 1);
        category.setRecipient(cursor.getString(cursor.getColumnIndex(COL_RECIPIENT)));
        category.setEventCatRecipient(cursor.getString(cursor.getColumnIndex(COL_CAT_RECIPIENT)));
        category.setLocation(cursor.getInt(cursor.getColumnIndex(COL_IS_LOCATION)) == 1);
        return category;
    }
}
