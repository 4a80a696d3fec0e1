package com.sollatra.FFTriathlon.controls.db.crm.comercial;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The commercial CRM's database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.comercial";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        super("CRMComercialDatabase", 1,
                CompanyTableAdapter.CREATE_TABLE,
                ContactTableAdapter.CREATE_TABLE,
                ProjectTableAdapter.CREATE_TABLE,
                ProjectContactTableAdapter.CREATE_TABLE,
                TaskTableAdapter.CREATE_TABLE,
                CertificateCDDateListTableAdapter.CREATE_TABLE,
                CertificateCDQuestionItemTableAdapter.CREATE_TABLE);
    }

    @Override
    protected Uri getContentUri() {
        return CONTENT_URI;
    }
}
