package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * Singleton adapter over the members of the user's digital groups, as getDigitalTeamList gives them.
 * No key: a member may be listed under several groups.
 */
class TeamTableAdapter private constructor(private val context: Context) {
    companion object {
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
        const val COL_HAS_NOTIFY = "has_notify"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_OVOURAGE_ID integer, " +
                "$COL_NAME text, $COL_FUNCTION text, $COL_COMPANY text, $COL_EMAIL text, $COL_TEL text, $COL_MOBILE text, " +
                "$COL_PICTURE text, $COL_QRCODE text, $COL_GROUPE_PROFILE text, $COL_TIME text, $COL_IS_ABSENT integer, " +
                "$COL_ALERT_LEVEL integer, $COL_HAS_NOTIFY integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: TeamTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): TeamTableAdapter {
            if (instance == null) instance = TeamTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun add(items: List<OvourageTeam>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val team = items[i]
            val values = ContentValues()
            values.put(COL_ID, team.id)
            values.put(COL_OVOURAGE_ID, team.ovourageId)
            values.put(COL_NAME, team.name)
            values.put(COL_FUNCTION, team.function)
            values.put(COL_COMPANY, team.company)
            values.put(COL_EMAIL, team.email)
            values.put(COL_TEL, team.tel)
            values.put(COL_MOBILE, team.mobile)
            values.put(COL_PICTURE, team.picture)
            values.put(COL_QRCODE, team.qrcode)
            values.put(COL_GROUPE_PROFILE, team.groupeProfile)
            values.put(COL_TIME, team.time)
            values.put(COL_IS_ABSENT, if (team.isAbsent) 1 else 0)
            values.put(COL_ALERT_LEVEL, team.alertLevel)
            values.put(COL_HAS_NOTIFY, if (team.isHasNotify) 1 else 0)
            values
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * The members listed under a group: a member's ovourageId is the id of its group.
     */
    fun getByGroupId(groupId: Long): ArrayList<OvourageTeam> {
        val list = ArrayList<OvourageTeam>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "$COL_OVOURAGE_ID=?", arrayOf(groupId.toString()), COL_NAME)
                ?: return list
        while (cursor.moveToNext()) {
            list.add(getItemCursor(cursor))
        }
        cursor.close()
        return list
    }

    private fun getItemCursor(cursor: Cursor): OvourageTeam {
        val team = OvourageTeam()
        team.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        team.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        team.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        team.function = cursor.getString(cursor.getColumnIndex(COL_FUNCTION)) ?: ""
        team.company = cursor.getString(cursor.getColumnIndex(COL_COMPANY)) ?: ""
        team.email = cursor.getString(cursor.getColumnIndex(COL_EMAIL))
        team.tel = cursor.getString(cursor.getColumnIndex(COL_TEL))
        team.mobile = cursor.getString(cursor.getColumnIndex(COL_MOBILE))
        team.picture = cursor.getString(cursor.getColumnIndex(COL_PICTURE))
        team.qrcode = cursor.getString(cursor.getColumnIndex(COL_QRCODE))
        team.groupeProfile = cursor.getString(cursor.getColumnIndex(COL_GROUPE_PROFILE))
        team.time = cursor.getString(cursor.getColumnIndex(COL_TIME))
        team.isAbsent = cursor.getInt(cursor.getColumnIndex(COL_IS_ABSENT)) == 1
        team.alertLevel = cursor.getInt(cursor.getColumnIndex(COL_ALERT_LEVEL))
        team.isHasNotify = cursor.getInt(cursor.getColumnIndex(COL_HAS_NOTIFY)) == 1
        return team
    }
}
