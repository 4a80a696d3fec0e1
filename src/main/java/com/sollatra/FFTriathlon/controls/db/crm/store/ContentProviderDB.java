/*
 * Declares the content provider for the store module. It publishes one content authority and
 * passes its superclass a database name, a number and the CREATE TABLE statement of each store
 * table adapter.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The store module's database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.store";
    /**
     * Adapters such as CartTableAdapter and DocumentDownloadedTableAdapter append their table name
     * to this URI to address their table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        super("CRMStoreDatabase", 2,
                StoreTableAdapter.CREATE_TABLE,
                ProductTableAdapter.CREATE_TABLE,
                FamilyTableAdapter.CREATE_TABLE,
                SubFamilyTableAdapter.CREATE_TABLE,
                FournisseurTableAdapter.CREATE_TABLE,
                OrderTableAdapter.CREATE_TABLE,
                OrderLineTableAdapter.CREATE_TABLE,
                OrderHistoryTableAdapter.CREATE_TABLE,
                OrderRequestTableAdapter.CREATE_TABLE,
                OrderRequestLineTableAdapter.CREATE_TABLE,
                MessageTableAdapter.CREATE_TABLE,
                CartTableAdapter.CREATE_TABLE,
                DocumentListTableAdapter.CREATE_TABLE,
                DocumentDownloadedTableAdapter.CREATE_TABLE);
    }
}
