package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * The members of the user's formation groups.
 */
class TeamTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: TeamTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TeamTableAdapter {
            instance = instance ?: TeamTableAdapter(context.applicationContext)
            return instance as TeamTableAdapter
        }

        const val TABLE_NAME = "team_list"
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

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID integer, " +
                "$COL_OVOURAGE_ID integer, " +
                "$COL_NAME text, " +
                "$COL_FUNCTION text, " +
                "$COL_COMPANY text, " +
                "$COL_EMAIL text, " +
                "$COL_TEL text, " +
                "$COL_MOBILE text, " +
                "$COL_PICTURE text, " +
                "$COL_QRCODE text, " +
                "$COL_GROUPE_PROFILE text, " +
                "$COL_TIME text, " +
                "$COL_IS_ABSENT integer, " +
                "$COL_ALERT_LEVEL integer, " +
                "$COL_IS_HAS_NOTIFY integer)"
    }

    fun add(items: List<OvourageTeam>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_OVOURAGE_ID, item.ovourageId)
                put(COL_NAME, item.name)
                put(COL_FUNCTION, item.function)
                put(COL_COMPANY, item.company)
                put(COL_EMAIL, item.email)
                put(COL_TEL, item.tel)
                put(COL_MOBILE, item.mobile)
                put(COL_PICTURE, item.picture)
                put(COL_QRCODE, item.qrcode)
                put(COL_GROUPE_PROFILE, item.groupeProfile)
                put(COL_TIME, item.time)
                put(COL_IS_ABSENT, if (item.isAbsent) 1 else 0)
                put(COL_ALERT_LEVEL, item.alertLevel)
                put(COL_IS_HAS_NOTIFY, if (item.isHasNotify) 1 else 0)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /** The members of one formation group, by name. */
    fun getByGroupId(groupId: Long): ArrayList<OvourageTeam> {
        val items = ArrayList<OvourageTeam>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "$COL_OVOURAGE_ID=?", arrayOf(groupId.toString()), COL_NAME) ?: return items
        while (cursor.moveToNext()) {
            items.add(OvourageTeam().apply {
                id = cursor.getLong(cursor.getColumnIndex(COL_ID))
                ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
                name = cursor.getString(cursor.getColumnIndex(COL_NAME))
                function = cursor.getString(cursor.getColumnIndex(COL_FUNCTION)) ?: ""
                company = cursor.getString(cursor.getColumnIndex(COL_COMPANY)) ?: ""
                email = cursor.getString(cursor.getColumnIndex(COL_EMAIL))
                tel = cursor.getString(cursor.getColumnIndex(COL_TEL))
                mobile = cursor.getString(cursor.getColumnIndex(COL_MOBILE))
                picture = cursor.getString(cursor.getColumnIndex(COL_PICTURE))
                qrcode = cursor.getString(cursor.getColumnIndex(COL_QRCODE))
                groupeProfile = cursor.getString(cursor.getColumnIndex(COL_GROUPE_PROFILE))
                time = cursor.getString(cursor.getColumnIndex(COL_TIME))
                isAbsent = cursor.getInt(cursor.getColumnIndex(COL_IS_ABSENT)) == 1
                alertLevel = cursor.getInt(cursor.getColumnIndex(COL_ALERT_LEVEL))
                isHasNotify = cursor.getInt(cursor.getColumnIndex(COL_IS_HAS_NOTIFY)) == 1
            })
        }
        cursor.close()
        return items
    }
}
