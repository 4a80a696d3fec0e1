/*
 * Sets the formation database's authority and content URI and hands TablesContentProvider the
 * database name, version 1 and the CREATE TABLE statements of 21 tables.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation;

import android.net.Uri;

import com.sollatra.FFTriathlon.controls.db.TablesContentProvider;

/**
 * The formation module's database.
 */
public class ContentProviderDB extends TablesContentProvider {
    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.formation";
    /**
     * Each formation adapter appends its table name to this URI, such as dr_answer3 for
     * DRAnswer3TableAdapter, so the authority picks this database and the path picks the table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public ContentProviderDB() {
        // The DRAnswer3, DRConfig and DRData statements use IF NOT EXISTS, so running them on a
        // database that already has these tables changes nothing, including their columns.
        super("CRMFormationDatabase", 1,
                FormationGroupTableAdapter.CREATE_TABLE,
                FormEventTableAdapter.CREATE_TABLE,
                EventTableAdapter.CREATE_TABLE,
                EventQuestionTableAdapter.CREATE_TABLE,
                EventQuestionItemTableAdapter.CREATE_TABLE,
                TeamTableAdapter.CREATE_TABLE,
                MessageTableAdapter.CREATE_TABLE,
                ThemeTableAdapter.CREATE_TABLE,
                FormQuestionTableAdapter.CREATE_TABLE,
                FormQuestionItemTableAdapter.CREATE_TABLE,
                FormQuestionLinkedItemTableAdapter.CREATE_TABLE,
                QuestionLinkedProfileTableAdapter.CREATE_TABLE,
                DRTableAdapter.CREATE_TABLE,
                DRConfigTableAdapter.CREATE_TABLE,
                DRDataTableAdapter.CREATE_TABLE,
                FormTableAdapter.CREATE_TABLE,
                ProfileFormResponseTableAdapter.CREATE_TABLE,
                FormQuestionAnswers3TableAdapter.CREATE_TABLE,
                DRAnswer3TableAdapter.CREATE_TABLE,
                DocumentListTableAdapter.CREATE_TABLE,
                DocumentDownloadedTableAdapter.CREATE_TABLE);
    }
}
