/*
 * Defines the client portal content provider: its authority, the base content URI that every
 * crmclient adapter extends with a table name, and the table definitions handed to
 * TablesContentProvider.
 */
package com.sollatra.FFTriathlon.controls.db.crmclient;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The client portal's database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crmclient";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        // Each statement uses IF NOT EXISTS, so running it where its table already exists keeps
        // that table and its rows.
        super("CRMClientDatabase", 1,
                ProjectTableAdapter.CREATE_TABLE,
                MessageTableAdapter.CREATE_TABLE,
                DocumentTableAdapter.CREATE_TABLE,
                BillsTableAdapter.CREATE_TABLE,
                TicketCategoryTableAdapter.CREATE_TABLE,
                TicketTableAdapter.CREATE_TABLE,
                TicketExchangeTableAdapter.CREATE_TABLE);
    }
}
