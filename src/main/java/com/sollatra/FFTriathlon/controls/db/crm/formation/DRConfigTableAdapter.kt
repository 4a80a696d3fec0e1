package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.DRConfigObject

/**
 * The configuration entries of the formation data repositories, filed under the repository id.
 * DRConfigObject declares no members, so a row holds only ref_id, which add cannot know and leaves
 * null.
 */
class DRConfigTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: DRConfigTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): DRConfigTableAdapter {
            instance = instance ?: DRConfigTableAdapter(context.applicationContext)
            return instance as DRConfigTableAdapter
        }

        const val TABLE_NAME = "dr_config"
        const val COL_REF_ID = "ref_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_REF_ID integer)"
    }

    fun add(items: List<DRConfigObject>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, {
            ContentValues().apply {
                putNull(COL_REF_ID)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * Deletes the entries of one repository. Returns false when it had none.
     */
    fun remove(refId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, "$COL_REF_ID=?", arrayOf(refId.toString())) > 0
    }
}
