/*
 * Declares the on-call content provider. Its CONTENT_URI is the content scheme followed by
 * AUTHORITY, and each on-call adapter appends its own table name to it for deletes. The
 * constructor hands the base provider a name, the number 1 and all five on-call CREATE_TABLE
 * statements.
 */
package com.sollatra.FFTriathlon.controls.db.oncall;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The on-call database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.oncall";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        // A table whose statement is missing from this list is never set up here.
        super("OnCallDatabase", 1,
                ContactTableAdapter.CREATE_TABLE,
                ContactWeekTableAdapter.CREATE_TABLE,
                CategoryTableAdapter.CREATE_TABLE,
                CategoryContactTableAdapter.CREATE_TABLE,
                PlaneTableAdapter.CREATE_TABLE);
    }
}
