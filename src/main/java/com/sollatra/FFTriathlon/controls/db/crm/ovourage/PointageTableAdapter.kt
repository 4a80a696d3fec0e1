package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.controls.db.crm.GroupTeamTable
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

import java.util.ArrayList

/**
 * Singleton adapter over pointage_list, the attendance of team members on an ovourage: one row
 * per member (id) and ovourage, with a status; 2 is waiting to be sent, 3 sent.
 */
class PointageTableAdapter private constructor(private val context: Context)
    : GroupTeamTable(context, Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)) {

    fun getByStatus(status: Int): ArrayList<OvourageTeam> = query("$COL_STATUS=?", arrayOf(status.toString()), null)

    /**
     * Marks the member's pointage on its ovourage sent (status 3).
     */
    fun setSent(item: OvourageTeam): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_STATUS, 3)
        return context.contentResolver.update(url, values,
                "${GroupTeamTable.COL_OVOURAGE_ID}=? AND ${GroupTeamTable.COL_ID}=? AND $COL_STATUS=?",
                arrayOf(item.ovourageId.toString(), item.id.toString(), "2")) > 0
    }

    companion object {
        const val TABLE_NAME = "pointage_list"
        const val COL_STATUS = "status"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (${GroupTeamTable.COLUMNS}, $COL_STATUS integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: PointageTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): PointageTableAdapter {
            if (instance == null) instance = PointageTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
