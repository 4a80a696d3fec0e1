/*
 * Defines the form database's authority and content URI, and gives TablesContentProvider its name,
 * version 1 and the CREATE TABLE statements of all six form tables.
 */
package com.sollatra.FFTriathlon.controls.db.crm.form;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The CRM forms' database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.form";
    /**
     * Every adapter in this package appends its table name to this URI, as in .../crm_form.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        super("CRMFormDatabase", 1,
                CRMFormTableAdapter.CREATE_TABLE,
                CRMFormSaveTableAdapter.CREATE_TABLE,
                CRMFormQuestionTableAdapter.CREATE_TABLE,
                CRMFormQuestionItemTableAdapter.CREATE_TABLE,
                CRMFormQuestionLinkedItemTableAdapter.CREATE_TABLE,
                CRMFormThemeTableAdapter.CREATE_TABLE);
    }
}
