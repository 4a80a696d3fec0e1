/*
 * Declares the content provider for the ads tables. Its constructor passes the base provider the
 * name CRMAdsDatabase, version 1, and the create statements of the message and favourite tables.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ads;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The CRM ads' (Annonceo) database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.ads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        super("CRMAdsDatabase", 1,
                AdsMessageTableAdapter.CREATE_TABLE,
                AdsFavouriteTableAdapter.CREATE_TABLE);
    }
}
