/*
 * Keeps intel records in the intels table through the content provider: title, status, type,
 * intel_pw, step-two type, creation time and a group id. Writes come in singly or in bulk with ids
 * the caller gives, reads filter by group and status, and getItemCursor maps each row back into an
 * Intel. All calls go to the table's Uri under ContentProviderDB.CONTENT_URI. The one shared
 * adapter comes from getInstance, bound to the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.intel.Intel

class IntelTableAdapter private constructor(private var context: Context) {
    companion object {

        const val TABLE_NAME = "intels"
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_STATUS = "status"
        const val COL_TYPE = "intel_type"
        const val COL_PASSWORD = "intel_pw"
        const val COL_STEP2_TYPE = "step2_type"
        const val COL_CREATED_DATE = "created_date"
        const val COL_GROUP_ID = "group_id"

        /**
         * id has no primary key or unique constraint, so the same id can appear in several rows;
         * delete matches id together with group_id, and getByGroupId groups by both columns.
         */
        const val CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_TITLE text, $COL_STATUS integer, $COL_TYPE text, $COL_PASSWORD text, $COL_STEP2_TYPE text, $COL_CREATED_DATE integer, $COL_GROUP_ID integer)"

        @SuppressLint("StaticFieldLeak")
        private var instance: IntelTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): IntelTableAdapter {
            // The first call creates the adapter with the application context; later calls reuse
            // it.
            if (instance == null) {
                instance = IntelTableAdapter(context.applicationContext)
            }
            return instance as IntelTableAdapter
        }

    }

    /**
     * Inserts every intel in one bulkInsert and returns the inserted count; an empty list sends an
     * empty array.
     */
    fun add(items: ArrayList<Intel>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val nValuesArray = arrayOfNulls<ContentValues>(items.size)

        items.indices.forEach { i ->
            val obj = items[i]

            val values = ContentValues()
            values.put(COL_ID, obj.id)
            values.put(COL_TITLE, obj.title)
            values.put(COL_STATUS, obj.status)
            values.put(COL_TYPE, obj.type)
            values.put(COL_PASSWORD, obj.password)
            values.put(COL_STEP2_TYPE, obj.step2Type)
            values.put(COL_CREATED_DATE, obj.createdDate)
            values.put(COL_GROUP_ID, obj.groupId)

            nValuesArray[i] = values
        }

        return context.contentResolver.bulkInsert(uri, nValuesArray)
    }

    /**
     * Inserts one intel with its own id and ignores the Uri the provider returns, so the caller
     * gets no row id back.
     */
    fun add(item: Intel) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val values = ContentValues()
        values.put(COL_ID, item.id)
        values.put(COL_TITLE, item.title)
        values.put(COL_STATUS, item.status)
        values.put(COL_TYPE, item.type)
        values.put(COL_PASSWORD, item.password)
        values.put(COL_STEP2_TYPE, item.step2Type)
        values.put(COL_CREATED_DATE, item.createdDate)
        values.put(COL_GROUP_ID, item.groupId)

        context.contentResolver.insert(uri, values)
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val noteCount = context.contentResolver.delete(uri, null, null)
        return noteCount > 0
    }

    /**
     * Removes rows that match both id and group; because ids are not unique, several rows may go
     * at once, and the result is true when any did.
     */
    fun delete(id: Long, groupId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val noteCount = context.contentResolver.delete(uri, "$COL_ID=$id AND $COL_GROUP_ID=$groupId", null)
        return noteCount > 0
    }

    /**
     * Returns one group's intels with the given status, sorted by title. GROUP BY group_id,id is
     * appended to the selection, which folds rows sharing an id within the group into one, so two
     * stored copies of id 7 yield one Intel.
     */
    fun getByGroupId(groupId: Long, status: Int): ArrayList<Intel> {
        val list = ArrayList<Intel>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(
                uri,
                null,
                "$COL_GROUP_ID=$groupId AND $COL_STATUS=$status GROUP BY $COL_GROUP_ID,$COL_ID",
                null,
                COL_TITLE
        )

        while (cursor!!.moveToNext()) {
            list.add(getItemCursor(cursor))
        }

        cursor.close()
        return list
    }


    /**
     * Counts every intel in the group whatever its status; the count is 0 when the cursor has no
     * first row.
     */
    fun getCount(groupId: Long): Int {

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val columns = arrayOf("count(*) as RECORD_COUNT")

        val cursor = context.contentResolver.query(uri, columns, "$COL_GROUP_ID=$groupId", null, null)

        val count = if (cursor!!.moveToFirst()) {
            cursor.getInt(cursor.getColumnIndex("RECORD_COUNT"))
        } else 0

        cursor.close()

        return count
    }

    /**
     * Fills an Intel from the current row by column name; status is read as an int and
     * created_date as a long, matching the columns' integer type.
     */
    private fun getItemCursor(cursor: Cursor): Intel {
        val intel = Intel()

        val nID = cursor.getColumnIndex(COL_ID)
        val nTitle = cursor.getColumnIndex(COL_TITLE)
        val nStatus = cursor.getColumnIndex(COL_STATUS)
        val nType = cursor.getColumnIndex(COL_TYPE)
        val nPw = cursor.getColumnIndex(COL_PASSWORD)
        val nStep2Type = cursor.getColumnIndex(COL_STEP2_TYPE)
        val nCreatedDate = cursor.getColumnIndex(COL_CREATED_DATE)
        val nGroupId = cursor.getColumnIndex(COL_GROUP_ID)

        intel.id = cursor.getLong(nID)
        intel.title = cursor.getString(nTitle)
        intel.status = cursor.getInt(nStatus)
        intel.type = cursor.getString(nType)
        intel.password = cursor.getString(nPw)
        intel.step2Type = cursor.getString(nStep2Type)
        intel.createdDate = cursor.getLong(nCreatedDate)
        intel.groupId = cursor.getLong(nGroupId)

        return intel
    }

}
