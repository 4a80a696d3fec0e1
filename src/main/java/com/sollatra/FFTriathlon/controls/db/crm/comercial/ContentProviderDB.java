/*
 * Declares the content provider for the commercial CRM database. It hands its base class a
 * database name, the number 2 and a CREATE TABLE statement for each table, taking each statement
 * from that table's adapter. Each adapter reaches its table through CONTENT_URI with its own
 * TABLE_NAME appended. That adapter's CREATE_TABLE is built from the same TABLE_NAME, so the
 * statement listed here and the URI the adapter uses name the same table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The commercial CRM's database.
 */
public class ContentProviderDB extends TablesContentProvider {
    /**
     * Authority from which CONTENT_URI is built. The table adapters build their URIs from
     * CONTENT_URI, not from this string.
     */
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.comercial";
    /**
     * Base URI of every table. An adapter appends its table name with Uri.withAppendedPath:
     * ProjectContactTableAdapter, for example, uses this base followed by /project_contact.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        // The statements shown begin with CREATE TABLE IF NOT EXISTS. Running one when its table
        // already exists therefore leaves that table and its rows as they are.
        super("CRMComercialDatabase", 2,
                CompanyTableAdapter.CREATE_TABLE,
                ContactTableAdapter.CREATE_TABLE,
                ProjectTableAdapter.CREATE_TABLE,
                ProjectContactTableAdapter.CREATE_TABLE,
                TaskTableAdapter.CREATE_TABLE,
                CertificateCDDateListTableAdapter.CREATE_TABLE,
                CertificateCDQuestionItemTableAdapter.CREATE_TABLE,
                CompanyCategoryTableAdapter.CREATE_TABLE,
                CompanyOriginTableAdapter.CREATE_TABLE,
                UserCategoryTableAdapter.CREATE_TABLE,
                ProjectTypeTableAdapter.CREATE_TABLE,
                ProjectStepTableAdapter.CREATE_TABLE,
                ProjectHistoricTableAdapter.CREATE_TABLE,
                ProjectQuoteTableAdapter.CREATE_TABLE,
                ProjectQuoteLineTableAdapter.CREATE_TABLE,
                ProjectBillTableAdapter.CREATE_TABLE,
                ProjectBillLineTableAdapter.CREATE_TABLE,
                ProjectTeamTableAdapter.CREATE_TABLE,
                TaskTeamTableAdapter.CREATE_TABLE,
                TaskNextStepTableAdapter.CREATE_TABLE,
                AuditProjectListTableAdapter.CREATE_TABLE,
                AuditFormTableAdapter.CREATE_TABLE,
                AuditFormSaveTableAdapter.CREATE_TABLE,
                AuditFormStructTableAdapter.CREATE_TABLE,
                AuditFormQuestionTableAdapter.CREATE_TABLE,
                AuditFormQuestionItemTableAdapter.CREATE_TABLE,
                AuditFormQuestionLinkedItemTableAdapter.CREATE_TABLE,
                AuditFormQuestionAnswersTableAdapter.CREATE_TABLE,
                AuditFormResponseQuestionAnswersTableAdapter.CREATE_TABLE,
                InterventionProjectTableAdapter.CREATE_TABLE,
                InterventionFormsTableAdapter.CREATE_TABLE,
                InterventionThemeTableAdapter.CREATE_TABLE,
                InterventionFormStructTableAdapter.CREATE_TABLE,
                InterventionFormQuestionTableAdapter.CREATE_TABLE,
                InterventionFormQuestionItemTableAdapter.CREATE_TABLE,
                InterventionFormQuestionLinkedItemTableAdapter.CREATE_TABLE,
                InterventionFormQuestionAnswersTableAdapter.CREATE_TABLE,
                InterventionFormResponseQuestionAnswersTableAdapter.CREATE_TABLE,
                CertificateProjectListTableAdapter.CREATE_TABLE,
                CertificateFormsTableAdapter.CREATE_TABLE,
                CertificateFormQuestionTableAdapter.CREATE_TABLE,
                CertificateFormQuestionItemTableAdapter.CREATE_TABLE,
                CertificateFormQuestionLinkedItemTableAdapter.CREATE_TABLE,
                CertificateFormQuestionAnswersTableAdapter.CREATE_TABLE,
                CertificateFormResponseQuestionAnswersTableAdapter.CREATE_TABLE,
                CertificateLQQuestionItemTableAdapter.CREATE_TABLE);
    }
}
