/*
 * Content provider for the CRM media database. CONTENT_URI is the base that table adapters append
 * a table name to. The constructor gives TablesContentProvider the database name, 1 and a single
 * CREATE statement, the one for the favourites table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.media;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The CRM media library's database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.media";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        super("CRMMediaDatabase", 1,
                MediaFavouriteTableAdapter.CREATE_TABLE);
    }
}
