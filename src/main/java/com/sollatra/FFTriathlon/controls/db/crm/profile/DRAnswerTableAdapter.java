package com.sollatra.FFTriathlon.controls.db.crm.profile;

/**
 * The dr_answer table (data-repository answers, with the DRAnswer columns of dr_answer2), created
 * by ContentProviderDB.
 */
public class DRAnswerTableAdapter {

    // DB
    public static final String TABLE_NAME = "dr_answer";

    // CREATE TABLE in DB
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            DRAnswer2TableAdapter.COL_RESPONSE_QUEST_ID + " integer, " +
            DRAnswer2TableAdapter.COL_QUEST_ID + " integer, " +
            DRAnswer2TableAdapter.COL_FORM_ID + " integer, " +
            DRAnswer2TableAdapter.COL_COLUMN_NAME + " text, " +
            DRAnswer2TableAdapter.COL_COLUMN_DISPLAY_NAME + " text, " +
            DRAnswer2TableAdapter.COL_VALUE + " text, " +
            DRAnswer2TableAdapter.COL_DEFAULT_VALUE + " text" +
            ")";
}
