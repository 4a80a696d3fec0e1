package com.sollatra.FFTriathlon.controls.db.crm.profile;

/**
 * The form_question_answers table (answers to the profile form questions), created by ContentProviderDB.
 */
public class FormQuestionAnswersTableAdapter {

    // DB
    public static final String TABLE_NAME = "form_question_answers";

    // CREATE TABLE in DB: the FormQuestionItem columns
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormQuestionItemTableAdapter.ITEM_COLUMNS + ")";
}
