/*
 * Stores SpecificModuleHS records in the specific_module_hs table through the app's content
 * provider, and reads, counts and deletes them by user id. add flattens the 23 fields of each
 * record into one ContentValues row and inserts the batch with a single bulkInsert. The Long and
 * String overloads of getByUserId query one user's rows ordered by date_begin and rebuild each
 * record with getModuleCursor. getCount counts the same rows, and the remove overloads and clear
 * delete them. getInstance hands out one adapter that holds the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.profile

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.SpecificModuleHS

class SpecificModuleHSTableAdapter private constructor(private val context: Context) {
    fun add(items: List<SpecificModuleHS>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Every slot starts as an empty ContentValues and is overwritten at its index, so the
        // array always matches items in size and order.
        val valuesList = Array(items.size) { ContentValues() }
        items.forEachIndexed { index, staff ->
            val values = ContentValues()
            values.put(COL_ID, staff.id)
            values.put(COL_USER_ID, staff.userId)
            values.put(COL_EXTERNAL_ID, staff.externalId)
            values.put(COL_NUM_SHN, staff.numSHN)
            values.put(COL_PERIOD, staff.period)
            // isActivated is saved as 1 or 0; getModuleCursor reads only 1 back as true.
            values.put(COL_IS_ACTIVATED, if (staff.isActivated) 1 else 0)
            values.put(COL_CLUB_NUMBER, staff.clubNumber)
            values.put(COL_CLUB_NAME, staff.clubName)
            values.put(COL_VILLE_CLUB_NAME, staff.villeClubName)
            values.put(COL_FEDERATION_CLUB_NAME, staff.federationName)
            values.put(COL_DISCIPLINE_CLUB_NAME, staff.disciplineName)
            values.put(COL_POLE_NAME, staff.poleName)
            values.put(COL_CATEGORY_NAME, staff.categoryName)
            values.put(COL_DATE_BEGIN, staff.dateBegin)
            values.put(COL_DATE_END, staff.dateEnd)
            values.put(COL_ESTABLISHMENT_NAME, staff.establishmentName)
            values.put(COL_JUSTIFICATION_NAME, staff.justificationName)
            values.put(COL_REGION, staff.region)
            values.put(COL_CLUB_ADDRESS1, staff.clubAddress1)
            values.put(COL_CLUB_ADDRESS2, staff.clubAddress2)
            values.put(COL_CLUB_CP, staff.clubCP)
            values.put(COL_CLUB_VILLE, staff.clubVille)
            values.put(COL_CLUB_REGION, staff.regionClub)
            valuesList[index] = values
        }

        // Returns the count the provider reports for the batch; an empty list inserts nothing.
        return context.contentResolver.bulkInsert(uri, valuesList)
    }

    /**
     * The user id string goes into the SQL unquoted, e.g. "17" becomes "user_id=17"; only id is
     * projected, and the date_begin order has no effect on the count.
     */
    fun getCount(userId: String): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val whereClause = StringBuilder()
        with(whereClause) {
            append(COL_USER_ID)
            append("=")
            append(userId)
        }
        val cursor: Cursor = context.contentResolver.query(uri, arrayOf(COL_ID),
            whereClause.toString(), null, COL_DATE_BEGIN)!!
        val count = cursor.count
        cursor.close()
        return count
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * Builds the same "user_id=<id>" clause as the String overload; true means at least one row
     * was deleted.
     */
    fun remove(userId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
            TABLE_NAME
        )
        return context.contentResolver.delete(uri, "$COL_USER_ID=$userId", null) > 0
    }

    /**
     * The string is placed into the clause as written, so "17" and 17L select the same rows.
     */
    fun remove(userId: String): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, "$COL_USER_ID=$userId", null) > 0
    }

    /**
     * Rows come back in ascending date_begin order; a user with no rows gives an empty list, but a
     * null cursor makes !! throw.
     */
    fun getByUserId(userId: Long): ArrayList<SpecificModuleHS> {
        val moduleHSList = ArrayList<SpecificModuleHS>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver
            .query(uri, null, "$COL_USER_ID=$userId", null, COL_DATE_BEGIN)
        cursor!!
        while (cursor.moveToNext()) {
            moduleHSList.add(getModuleCursor(cursor))
        }
        cursor.close()
        return moduleHSList
    }

    /**
     * Runs the same query as the Long overload, with the string dropped into the clause unchanged.
     */
    fun getByUserId(userId: String): ArrayList<SpecificModuleHS> {
        val moduleHSList = ArrayList<SpecificModuleHS>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver
            .query(uri, null, "$COL_USER_ID=$userId", null, COL_DATE_BEGIN)
        cursor!!
        while (cursor.moveToNext()) {
            moduleHSList.add(getModuleCursor(cursor))
        }
        cursor.close()
        return moduleHSList
    }

    /**
     * Columns are looked up by name, so the order of the reads need not match add or CREATE_TABLE,
     * but the cursor must carry every column, as the null projection in getByUserId gives it.
     */
    private fun getModuleCursor(cursor: Cursor): SpecificModuleHS {
        val item = SpecificModuleHS()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.userId = cursor.getLong(cursor.getColumnIndex(COL_USER_ID))
        item.externalId = cursor.getLong(cursor.getColumnIndex(COL_EXTERNAL_ID))
        item.numSHN = cursor.getLong(cursor.getColumnIndex(COL_NUM_SHN))
        // The period is stored and read as an integer column.
        item.period = cursor.getLong(cursor.getColumnIndex(COL_PERIOD))
        item.isActivated = cursor.getInt(cursor.getColumnIndex(COL_IS_ACTIVATED)) == 1
        item.clubNumber = cursor.getString(cursor.getColumnIndex(COL_CLUB_NUMBER))
        item.clubName = cursor.getString(cursor.getColumnIndex(COL_CLUB_NAME))
        item.federationName = cursor.getString(cursor.getColumnIndex(COL_FEDERATION_CLUB_NAME))
        item.disciplineName = cursor.getString(cursor.getColumnIndex(COL_DISCIPLINE_CLUB_NAME))
        item.poleName = cursor.getString(cursor.getColumnIndex(COL_POLE_NAME))
        item.categoryName = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME))
        // Both dates round-trip as integer columns read with getLong, which is also the sort key
        // for the queries.
        item.dateBegin = cursor.getLong(cursor.getColumnIndex(COL_DATE_BEGIN))
        item.dateEnd = cursor.getLong(cursor.getColumnIndex(COL_DATE_END))
        item.establishmentName = cursor.getString(cursor.getColumnIndex(COL_ESTABLISHMENT_NAME))
        item.justificationName = cursor.getString(cursor.getColumnIndex(COL_JUSTIFICATION_NAME))
        item.villeClubName = cursor.getString(cursor.getColumnIndex(COL_VILLE_CLUB_NAME))
        item.region = cursor.getString(cursor.getColumnIndex(COL_REGION))
        item.clubAddress1 = cursor.getString(cursor.getColumnIndex(COL_CLUB_ADDRESS1))
        item.clubAddress2 = cursor.getString(cursor.getColumnIndex(COL_CLUB_ADDRESS2))
        item.clubCP = cursor.getString(cursor.getColumnIndex(COL_CLUB_CP))
        item.clubVille = cursor.getString(cursor.getColumnIndex(COL_CLUB_VILLE))
        item.regionClub = cursor.getString(cursor.getColumnIndex(COL_CLUB_REGION))
        return item
    }

    companion object {
        const val TABLE_NAME = "specific_module_hs"
        const val COL_ID = "id"
        const val COL_USER_ID = "user_id"
        const val COL_EXTERNAL_ID = "external_id"
        const val COL_NUM_SHN = "num_shn"
        const val COL_PERIOD = "hs_period"
        const val COL_IS_ACTIVATED = "is_activated"
        const val COL_CLUB_NUMBER = "club_number"
        const val COL_CLUB_NAME = "club_name"
        const val COL_FEDERATION_CLUB_NAME = "federation_club_name"
        const val COL_DISCIPLINE_CLUB_NAME = "discipline_name"
        const val COL_POLE_NAME = "pole_name"
        const val COL_CATEGORY_NAME = "cat_name"
        const val COL_DATE_BEGIN = "date_begin"
        const val COL_DATE_END = "date_end"
        const val COL_ESTABLISHMENT_NAME = "establishment_name"
        const val COL_JUSTIFICATION_NAME = "justification_name"
        const val COL_VILLE_CLUB_NAME = "vile_club_name"// ville du club
        const val COL_REGION = "region"
        const val COL_CLUB_ADDRESS1 = "club_address1"
        const val COL_CLUB_ADDRESS2 = "club_address2"
        const val COL_CLUB_CP = "club_cp"
        const val COL_CLUB_VILLE = "club_ville"
        const val COL_CLUB_REGION = "club_region"

        /**
         * There is no primary key or unique constraint, so adding the same records again stores
         * duplicate rows unless remove or clear runs first.
         */
        const val CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID
                + " integer, " + COL_USER_ID + " integer, " + COL_EXTERNAL_ID
                + " integer, " + COL_NUM_SHN + " integer, " + COL_PERIOD
                + " integer, " + COL_IS_ACTIVATED + " integer, " + COL_CLUB_NUMBER
                + " text, " + COL_CLUB_NAME + " text, " + COL_VILLE_CLUB_NAME
                + " text, " + COL_FEDERATION_CLUB_NAME + " text, "
                + COL_DISCIPLINE_CLUB_NAME + " text, " + COL_POLE_NAME + " text, "
                + COL_CATEGORY_NAME + " text, " + COL_DATE_BEGIN + " integer, "
                + COL_DATE_END + " integer, " + COL_ESTABLISHMENT_NAME + " text, "
                + COL_JUSTIFICATION_NAME + " text,"
                 + COL_REGION + " text,"
                 + COL_CLUB_ADDRESS1 + " text,"
                 + COL_CLUB_ADDRESS2 + " text,"
                 + COL_CLUB_CP + " text,"
                 + COL_CLUB_VILLE + " text,"
                 + COL_CLUB_REGION + " text)")

        /**
         * The adapter is created on the first call from the application context; later calls reuse
         * it and ignore the context passed in.
         */
        private var instance: SpecificModuleHSTableAdapter? = null
        @JvmStatic
        fun getInstance(context: Context): SpecificModuleHSTableAdapter {
            if (instance == null) {
                val applicationContext = context.applicationContext
                instance = SpecificModuleHSTableAdapter(applicationContext)
            }
            return instance!!
        }
    }
}
