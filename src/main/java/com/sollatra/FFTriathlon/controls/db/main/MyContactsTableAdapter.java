/*
 * Keeps contacts list 1 as position rows in the my_contacts table; clear deletes all rows and add
 * appends one, so a refresh clears before adding.
 */
package com.sollatra.FFTriathlon.controls.db.main;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.objects.MyContact;

/**
 * Contacts list 1, in the order of the reply.
 */
public class MyContactsTableAdapter {
    public static final String TABLE_NAME = "my_contacts";
    public static final String COL_POSITION = "position";

    /**
     * No key is declared, so adding the same position twice leaves two rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_POSITION + " integer)";

    private final Context mContext;

    public MyContactsTableAdapter(Context context) {
        mContext = context;
    }

    /** Empties the table. */
    public void clear() {
        mContext.getContentResolver().delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME),
                null, null);
    }

    /** Adds one row. */
    public void add(MyContact myContact, int position) {
        ContentValues values = new ContentValues();
        // The index passed in by the caller, recording the reply order.
        values.put(COL_POSITION, position);
        mContext.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values);
    }
}
