/*
 * Declares the CAB content provider. Every CAB table adapter appends its table name to this
 * CONTENT_URI to address its rows.
 */
package com.sollatra.FFTriathlon.controls.db.crm.cab;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The CAB (citations) database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.cab";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        // Passes the base provider the name CRMCABDatabase, version 1, and the create statements
        // of the seven CAB tables. A table left out of this list gets no create statement from
        // this provider.
        super("CRMCABDatabase", 1,
                CABTableAdapter.CREATE_TABLE,
                CABFormTableAdapter.CREATE_TABLE,
                CABFormResponseTableAdapter.CREATE_TABLE,
                CABFormQuestionTableAdapter.CREATE_TABLE,
                CABFormQuestionItemTableAdapter.CREATE_TABLE,
                CABFormQuestionLinkedItemTableAdapter.CREATE_TABLE,
                CABThemeTableAdapter.CREATE_TABLE);
    }
}
