package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import com.sollatra.FFTriathlon.controls.db.crm.FormRows

/**
 * The scanned_doc table, the scanned document forms (a Form and its scan result). Only its schema
 * is used yet.
 */
class ScannedDocTableAdapter private constructor() {

    companion object {
        const val TABLE_NAME = "scanned_doc"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FormRows.COL_ID + " integer, " + FormRows.COLUMNS + ")"
    }
}
