package com.sollatra.FFTriathlon.controls.db.crm.digital

/**
 * The digital group alerts table. Alert declares no members yet, so a row holds only its row id.
 * Only its schema is used: ContentProviderDB creates it, nothing reads or writes it.
 */
class AlertTableAdapter private constructor() {
    companion object {
        const val TABLE_NAME = "alert_list"
        const val COL_ROW_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ROW_ID integer primary key)"
    }
}
