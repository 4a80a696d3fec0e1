package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

/**
 * Singleton adapter over the graphic synchronisation table. No code writes or reads it; the
 * logout only clears it, so the table holds just a row id.
 */
class GraphicSynchronizeTableAdapter private constructor(private val context: Context) {
    companion object {
        const val TABLE_NAME = "graphic_synchronize"
        const val COL_ROW_ID = "_id"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ROW_ID integer primary key)"

        @SuppressLint("StaticFieldLeak")
        private var instance: GraphicSynchronizeTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GraphicSynchronizeTableAdapter {
            if (instance == null) instance = GraphicSynchronizeTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
