/*
 * Stores and reads the medical certificates of the specific module, copying each SpecificModuleSM
 * field to and from a column of the table the package's ContentProviderDB creates. add
 * bulk-inserts a list and clear empties the table. getCount and getByUserId select the rows of one
 * user: the first counts them and the second rebuilds the objects sorted by limit date.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.crm.SpecificModuleSM;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the specific_module_sm table (medical certificates of the specific module) through
 * ContentProviderDB, which creates the table. nbDay is derived from the dates and not stored.
 */
public class SpecificModuleSMTableAdapter {

    // DB
    public static final String TABLE_NAME = "specific_module_sm";
    public static final String COL_ID = "id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_DATE_EXAM = "date_exam";
    public static final String COL_DATE_LIMIT = "date_limit";
    public static final String COL_LABEL = "sm_label";
    public static final String COL_ETAT = "etat";

    // CONTEXT
    private Context mContext;

    // SINGLETON
    private static SpecificModuleSMTableAdapter mInstance = null;

    private SpecificModuleSMTableAdapter(Context context) {
        this.mContext = context;
    }

    public static SpecificModuleSMTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context so the singleton never retains the caller's context.
            mInstance = new SpecificModuleSMTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<SpecificModuleSM> items) {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] allValues = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            SpecificModuleSM item = items.get(i);
            ContentValues values = new ContentValues();
            // Each field is read back with a matching getter in getByUserId, so a column added
            // here needs a read there too.
            values.put(COL_ID, item.getId());
            values.put(COL_USER_ID, item.getUserId());
            values.put(COL_DATE_EXAM, item.getDateExam());
            values.put(COL_DATE_LIMIT, item.getDateLimit());
            values.put(COL_LABEL, item.getLabel());
            values.put(COL_ETAT, item.getEtat());
            allValues[i] = values;
        }
        // Returns the row count the provider reports for the bulk insert.
        return mContext.getContentResolver().bulkInsert(contentUri, allValues);
    }

    public boolean clear() {
        Uri contentUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // False when the table was already empty.
        return (mContext.getContentResolver().delete(contentUri, null, null) > 0);
    }

    // Number of rows of one user.
    public int getCount(String userId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Projects only the id, since just the number of rows is needed; userId is bound as given,
        // while getByUserId converts its long with String.valueOf.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_USER_ID + "=?", new String[]{userId}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // The rows of one user, the nearest limit first.
    public List<SpecificModuleSM> getByUserId(long userId) {
        List<SpecificModuleSM> items = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The order clause names date_limit with no direction, which SQL sorts ascending, so
        // limits 300, 100, 200 come back as 100, 200, 300.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_USER_ID + "=?", new String[]{String.valueOf(userId)}, COL_DATE_LIMIT);
        while (cursor.moveToNext()) {
            SpecificModuleSM item = new SpecificModuleSM();
            // The full projection lets each setter find its column by name; a name that matches no
            // column gives index -1, so these names must match the table.
            item.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            item.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
            item.setDateExam(cursor.getLong(cursor.getColumnIndex(COL_DATE_EXAM)));
            item.setDateLimit(cursor.getLong(cursor.getColumnIndex(COL_DATE_LIMIT)));
            item.setLabel(cursor.getString(cursor.getColumnIndex(COL_LABEL)));
            item.setEtat(cursor.getLong(cursor.getColumnIndex(COL_ETAT)));
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
