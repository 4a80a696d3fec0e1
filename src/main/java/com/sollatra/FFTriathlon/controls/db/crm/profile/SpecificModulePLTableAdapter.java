/*
 * Stores and reads the sport results of the specific module, copying each SpecificModulePL field
 * to and from a column of the table. This adapter declares no CREATE statement, so its column
 * names must match the table the package's ContentProviderDB creates. add bulk-inserts a list and
 * clear empties the table. getCount and getByUserId both select one user's rows: the first counts
 * them and the second rebuilds the objects, the largest date first.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.SpecificModulePL;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the specific_module_ps table (sport results of the specific module) through
 * ContentProviderDB, which creates the table.
 */
public class SpecificModulePLTableAdapter {

    // DB
    public static final String TABLE_NAME = "specific_module_ps";
    public static final String COL_ID = "id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_NAME = "name";
    public static final String COL_RANG = "rang";
    public static final String COL_DATE = "ps_date";
    public static final String COL_EDITION = "edition";
    public static final String COL_COMPETITION = "competition";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static SpecificModulePLTableAdapter mInstance = null;

    private SpecificModulePLTableAdapter(Context context) {
        this.mContext = context;
    }

    public static SpecificModulePLTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // Stores the application context so the shared instance outlives no activity.
            mInstance = new SpecificModulePLTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<SpecificModulePL> items) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            SpecificModulePL item = items.get(i);
            ContentValues values = new ContentValues();
            // Every field is put for every item, so a new column needs a put here and a matching
            // read in getByUserId.
            values.put(COL_ID, item.getId());
            values.put(COL_USER_ID, item.getUserId());
            values.put(COL_NAME, item.getName());
            values.put(COL_RANG, item.getRang());
            values.put(COL_DATE, item.getDate());
            values.put(COL_EDITION, item.getEdition());
            values.put(COL_COMPETITION, item.getCompetition());
            allValues[i] = values;
        }
        // Returns the number of rows the provider reports inserted.
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Gives false when no row was there to delete.
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    // Number of rows of one user.
    public int getCount(String userId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only the id column is projected because just the row count is needed. userId is bound as
        // given, while getByUserId takes a long and converts it, so 42 there is bound as "42"
        // here.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_USER_ID + "=?", new String[]{userId}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // The rows of one user, the latest first.
    public List<SpecificModulePL> getByUserId(long userId) {
        List<SpecificModulePL> items = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null projection returns every column, which the getColumnIndex calls below rely on.
        // DESC on ps_date puts the largest date value first, so 1700 comes before 1600.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_USER_ID + "=?", new String[]{String.valueOf(userId)}, COL_DATE + " DESC");
        while (cursor.moveToNext()) {
            SpecificModulePL item = new SpecificModulePL();
            // Each getter finds its column by name; a name that matches no column gives index -1,
            // so these names must match the table.
            item.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            item.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
            item.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
            item.setRang(cursor.getLong(cursor.getColumnIndex(COL_RANG)));
            item.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
            item.setEdition(cursor.getString(cursor.getColumnIndex(COL_EDITION)));
            item.setCompetition(cursor.getString(cursor.getColumnIndex(COL_COMPETITION)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
