package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.content.ContentValues
import android.database.Cursor

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * The OvourageTeam columns shared by the team_list and pointage_list tables.
 */
internal object TeamRows {
    const val COL_ID = "id"
    const val COL_OVOURAGE_ID = "ovourage_id"
    const val COL_NAME = "name"
    const val COL_FUNCTION = "function"
    const val COL_COMPANY = "company"
    const val COL_EMAIL = "email"
    const val COL_TEL = "tel"
    const val COL_MOBILE = "mobile"
    const val COL_PICTURE = "picture"
    const val COL_QRCODE = "qrcode"
    const val COL_GROUPE_PROFILE = "groupe_profile"
    const val COL_TIME = "time"
    const val COL_IS_ABSENT = "is_absent"
    const val COL_ALERT_LEVEL = "alert_level"
    const val COL_IS_HAS_NOTIFY = "is_has_notify"

    /** The column definitions, to put inside a CREATE TABLE. */
    const val COLUMNS = COL_ID + " integer, " +
            COL_OVOURAGE_ID + " integer, " +
            COL_NAME + " text, " +
            COL_FUNCTION + " text, " +
            COL_COMPANY + " text, " +
            COL_EMAIL + " text, " +
            COL_TEL + " text, " +
            COL_MOBILE + " text, " +
            COL_PICTURE + " text, " +
            COL_QRCODE + " text, " +
            COL_GROUPE_PROFILE + " text, " +
            COL_TIME + " text, " +
            COL_IS_ABSENT + " integer, " +
            COL_ALERT_LEVEL + " integer, " +
            COL_IS_HAS_NOTIFY + " integer"

    fun toValues(item: OvourageTeam): ContentValues {
        val values = ContentValues()
        values.put(COL_ID, item.id)
        values.put(COL_OVOURAGE_ID, item.ovourageId)
        values.put(COL_NAME, item.name)
        values.put(COL_FUNCTION, item.function)
        values.put(COL_COMPANY, item.company)
        values.put(COL_EMAIL, item.email)
        values.put(COL_TEL, item.tel)
        values.put(COL_MOBILE, item.mobile)
        values.put(COL_PICTURE, item.picture)
        values.put(COL_QRCODE, item.qrcode)
        values.put(COL_GROUPE_PROFILE, item.groupeProfile)
        values.put(COL_TIME, item.time)
        values.put(COL_IS_ABSENT, if (item.isAbsent) 1 else 0)
        values.put(COL_ALERT_LEVEL, item.alertLevel)
        values.put(COL_IS_HAS_NOTIFY, if (item.isHasNotify) 1 else 0)
        return values
    }

    fun read(cursor: Cursor): OvourageTeam {
        val item = OvourageTeam()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        item.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        item.function = cursor.getString(cursor.getColumnIndex(COL_FUNCTION)) ?: ""
        item.company = cursor.getString(cursor.getColumnIndex(COL_COMPANY)) ?: ""
        item.email = cursor.getString(cursor.getColumnIndex(COL_EMAIL))
        item.tel = cursor.getString(cursor.getColumnIndex(COL_TEL))
        item.mobile = cursor.getString(cursor.getColumnIndex(COL_MOBILE))
        item.picture = cursor.getString(cursor.getColumnIndex(COL_PICTURE))
        item.qrcode = cursor.getString(cursor.getColumnIndex(COL_QRCODE))
        item.groupeProfile = cursor.getString(cursor.getColumnIndex(COL_GROUPE_PROFILE))
        item.time = cursor.getString(cursor.getColumnIndex(COL_TIME))
        item.isAbsent = cursor.getInt(cursor.getColumnIndex(COL_IS_ABSENT)) == 1
        item.alertLevel = cursor.getInt(cursor.getColumnIndex(COL_ALERT_LEVEL))
        item.isHasNotify = cursor.getInt(cursor.getColumnIndex(COL_IS_HAS_NOTIFY)) == 1
        return item
    }
}
