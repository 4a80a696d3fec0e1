package com.sollatra.FFTriathlon.controls.db.crm.digital

/**
 * The form-to-app configurations table (FXConfig, which declares no members yet), so a row holds only its row id.
 * Only its schema is used: ContentProviderDB creates it, nothing reads or writes it.
 */
class FXFormConfigTableAdapter private constructor() {
    companion object {
        const val TABLE_NAME = "fx_form_configs"
        const val COL_ROW_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ROW_ID integer primary key)"
    }
}
