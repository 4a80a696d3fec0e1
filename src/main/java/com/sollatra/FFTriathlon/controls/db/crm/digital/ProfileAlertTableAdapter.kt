/*
 * Stores profile alerts in the profile_alerts table and reads them back per member. toValues turns
 * an alert into a row and read rebuilds one from a cursor row, column by column under the same
 * names, so the two must change together when a column is added. RowTable drives both against the
 * table's content URI, and getInstance hands out one shared adapter.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.RowTable
import com.sollatra.FFTriathlon.objects.crm.ProfileAlert

/**
 * Singleton adapter over the profile alerts (profileGetAlertList).
 */
class ProfileAlertTableAdapter private constructor(context: Context)
    : RowTable<ProfileAlert>(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {
    companion object {
        const val TABLE_NAME = "profile_alerts"
        const val COL_ID = "id"
        const val COL_ANNUAIRE_ID = "annuaire_id"
        const val COL_TITLE = "title"
        const val COL_LEVEL = "level"
        const val COL_DATE = "date"

        /**
         * No column is a primary key, so adding the same alert twice stores two rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_ANNUAIRE_ID integer, " +
                "$COL_TITLE text, $COL_LEVEL integer, $COL_DATE integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ProfileAlertTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProfileAlertTableAdapter {
            // Only the first call's context is used, and the adapter keeps its application
            // context, which lives as long as the process; later calls return that same adapter.
            if (instance == null) instance = ProfileAlertTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    override fun toValues(item: ProfileAlert) = ContentValues().apply {
        put(COL_ID, item.id)
        put(COL_ANNUAIRE_ID, item.annuaireId)
        put(COL_TITLE, item.title)
        put(COL_LEVEL, item.level)
        put(COL_DATE, item.date)
    }

    override fun read(cursor: Cursor) = ProfileAlert().apply {
        id = cursor.long(COL_ID)
        annuaireId = cursor.long(COL_ANNUAIRE_ID)
        title = cursor.text(COL_TITLE)
        level = cursor.int(COL_LEVEL)
        date = cursor.long(COL_DATE)
    }

    /** The member's alerts, latest first. */
    fun getByUserId(userId: Long): ArrayList<ProfileAlert> = query("$COL_ANNUAIRE_ID=?", arrayOf(userId.toString()), "$COL_DATE DESC")
}
