/*
 * Caches store records in the "stores" table through the app's content provider, keeping two
 * separate sets, manager and non-manager, told apart by the is_manager column. add turns each
 * Store into a ContentValues row and bulk-inserts the batch. The read methods query the same URI,
 * filter by that flag and turn each cursor row back into a Store through getItemCursor. The table
 * has no key, so repeated add calls can store the same id twice. clear or clear(isManager) is what
 * removes earlier rows, while getAll and getCount group by id.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.store.Store

/**
 * One instance per process, obtained through getInstance; every method builds the same table URI
 * from ContentProviderDB.CONTENT_URI and goes through the context's ContentResolver.
 */
class StoreTableAdapter private constructor(private val context: Context) {

    /**
     * Writes every item with the same is_manager flag and returns the row count reported by
     * bulkInsert. Existing rows are left in place, so a caller replacing one set should call
     * clear(isManager) first.
     */
    fun add(items: List<Store>, isManager: Boolean): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cv = arrayOfNulls<ContentValues>(items.size)
        for (i in items.indices) {
            val item = items[i]
            val values = ContentValues()
            values.put(COL_ID, item.id)
            values.put(COL_NAME, item.name)
            values.put(COL_SERVICE_ID, item.serviceId)
            values.put(COL_SERVICE_NAME, item.serviceName)
            values.put(COL_USER_SERVICE_ID, item.userServiceId)
            values.put(COL_USER_SERVICE_NAME, item.userServiceName)
            values.put(COL_USER_STRUCT_ID, item.userStructId)
            values.put(COL_USER_STRUCT_NAME, item.userStructName)
            values.put(COL_ADDRESS, item.address)
            values.put(COL_TEL, item.tel)
            values.put(COL_ACCESS_PROFILE, item.accessProfile)
            values.put(COL_STRUCT_NAME, item.structureName)
            values.put(COL_STRUCT_ID, item.structureId)
            values.put(COL_BUDGET_AMOUNT, item.budgetAmount)
            values.put(COL_DEVISE_SIGLE, item.deviseSigle)
            values.put(COL_DEVISE_ID, item.deviseId)
            values.put(COL_HORAIRE, item.horaire)
            values.put(COL_PHOTO, item.photo)
            values.put(COL_ICON, item.icon)
            values.put(COL_GROUPE_ID, item.groupeId)
            values.put(COL_GROUPENAME, item.groupName)
            values.put(COL_STORE_DISPLAY, item.storeDisplay)
            // Stored as 1 or 0; getItemCursor reads it back as true only for 1.
            values.put(COL_IS_MANAGER, if (isManager) 1 else 0)
            cv[i] = values
        }
        return context.contentResolver.bulkInsert(uri, cv)
    }

    /**
     * Deletes the rows of both flags and returns false whenever nothing was deleted, including
     * when the table was already empty.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }

    /**
     * Deletes only rows whose flag matches, leaving the other set untouched; returns true when at
     * least one row went.
     */
    fun clear(isManager: Boolean): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, "$COL_IS_MANAGER=" + (if (isManager) 1 else 0), null) > 0
    }

    /**
     * Returns one Store per distinct id for the given flag, sorted by name.
     */
    fun getAll(isManager: Boolean): ArrayList<Store> {
        val list = ArrayList<Store>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The GROUP BY text rides in the selection after the flag test, so an id stored twice by
        // repeated add calls comes back once; name is passed as the sort order.
        val cursor = context.contentResolver.query(uri, null, "$COL_IS_MANAGER=" + (if (isManager) 1 else 0) + " GROUP BY " + COL_ID, null, COL_NAME)
        while (cursor!!.moveToNext()) {
            list.add(getItemCursor(cursor))
        }
        cursor.close()
        return list
    }

    /**
     * Returns a list rather than one Store: empty when the id is absent, and with more than one
     * entry when the same id was added twice under the same flag, since this query has no GROUP
     * BY.
     */
    fun getById(id: Long, isManager: Boolean): ArrayList<Store> {
        val list = ArrayList<Store>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, "$COL_IS_MANAGER=" + (if (isManager) 1 else 0) + " AND " + COL_ID + "=" + id, null, COL_NAME)
        while (cursor!!.moveToNext()) {
            list.add(getItemCursor(cursor))
        }
        cursor.close()
        return list
    }

    /**
     * Counts distinct store ids for the flag, not rows.
     */
    fun getCount(isManager: Boolean): Int {
        var count = 0
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, arrayOf("count(*)"), "$COL_IS_MANAGER=" + (if (isManager) 1 else 0) + " GROUP BY " + COL_ID, null, null)
        // With GROUP BY the cursor holds one row per id, so its row count is the number of groups.
        // For stored ids 5, 5 and 7 it has two rows and this returns 2, while the count(*) values
        // inside them (2 and 1) are never read.
        count = cursor!!.count
        cursor.close()
        return count
    }

    /**
     * Fills a new Store from the current row, looking up each column by name, so column order in
     * CREATE_TABLE does not matter. The queries pass a null projection so that every column is
     * present.
     */
    private fun getItemCursor(cursor: Cursor): Store {
        val store = Store()
        store.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        store.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        store.serviceId = cursor.getLong(cursor.getColumnIndex(COL_SERVICE_ID))
        store.serviceName = cursor.getString(cursor.getColumnIndex(COL_SERVICE_NAME))
        store.userServiceId = cursor.getLong(cursor.getColumnIndex(COL_USER_SERVICE_ID))
        store.userServiceName = cursor.getString(cursor.getColumnIndex(COL_USER_SERVICE_NAME))
        store.userStructId = cursor.getLong(cursor.getColumnIndex(COL_USER_STRUCT_ID))
        store.userStructName = cursor.getString(cursor.getColumnIndex(COL_USER_STRUCT_NAME))
        store.address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS))
        store.tel = cursor.getString(cursor.getColumnIndex(COL_TEL))
        store.accessProfile = cursor.getString(cursor.getColumnIndex(COL_ACCESS_PROFILE))
        store.structureId = cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID))
        store.structureName = cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME))
        store.budgetAmount = cursor.getLong(cursor.getColumnIndex(COL_BUDGET_AMOUNT))
        store.groupName = cursor.getString(cursor.getColumnIndex(COL_GROUPENAME))
        store.groupeId = cursor.getLong(cursor.getColumnIndex(COL_GROUPE_ID))
        store.deviseSigle = cursor.getString(cursor.getColumnIndex(COL_DEVISE_SIGLE))
        store.deviseId = cursor.getLong(cursor.getColumnIndex(COL_DEVISE_ID))
        store.photo = cursor.getString(cursor.getColumnIndex(COL_PHOTO))
        store.icon = cursor.getString(cursor.getColumnIndex(COL_ICON))
        store.horaire = cursor.getString(cursor.getColumnIndex(COL_HORAIRE))
        store.isManager = cursor.getInt(cursor.getColumnIndex(COL_IS_MANAGER)) == 1
        store.storeDisplay = cursor.getString(cursor.getColumnIndex(COL_STORE_DISPLAY))
        return store
    }

    companion object {
        const val TABLE_NAME = "stores"

        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_SERVICE_ID = "service_id"
        const val COL_SERVICE_NAME = "service_name"
        const val COL_USER_SERVICE_ID = "user_service_id"
        const val COL_USER_SERVICE_NAME = "user_service_name"
        const val COL_USER_STRUCT_ID = "user_struct_id"
        const val COL_USER_STRUCT_NAME = "user_struct_name"
        const val COL_ADDRESS = "store_address"
        const val COL_TEL = "tel"
        const val COL_ACCESS_PROFILE = "access_profile"
        const val COL_STRUCT_ID = "struct_id"
        const val COL_STRUCT_NAME = "struct_name"
        const val COL_BUDGET_AMOUNT = "budget_amount"
        const val COL_DEVISE_SIGLE = "devise_sigle"
        const val COL_DEVISE_ID = "devise_id"
        const val COL_PHOTO = "photo"
        const val COL_ICON = "icon"
        const val COL_GROUPENAME = "groupe_name"
        const val COL_GROUPE_ID = "groupe_id"
        const val COL_HORAIRE = "horaire"
        const val COL_IS_MANAGER = "is_manager"
        const val COL_STORE_DISPLAY = "store_display"

        /**
         * No primary key or unique constraint, which is why duplicate ids can exist and the reads
         * group by id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_NAME + " text, " +
                COL_SERVICE_ID + " integer, " +
                COL_SERVICE_NAME + " text, " +
                COL_USER_SERVICE_ID + " integer, " +
                COL_USER_SERVICE_NAME + " text, " +
                COL_USER_STRUCT_ID + " integer, " +
                COL_USER_STRUCT_NAME + " text, " +
                COL_ADDRESS + " text, " +
                COL_TEL + " text, " +
                COL_ACCESS_PROFILE + " text, " +
                COL_STRUCT_ID + " integer, " +
                COL_STRUCT_NAME + " text, " +
                COL_HORAIRE + " text, " +
                COL_BUDGET_AMOUNT + " integer, " +
                COL_DEVISE_SIGLE + " text, " +
                COL_DEVISE_ID + " integer, " +
                COL_PHOTO + " text, " +
                COL_ICON + " text, " +
                COL_GROUPENAME + " text, " +
                COL_GROUPE_ID + " integer, " +
                COL_STORE_DISPLAY + " text, " +
                COL_IS_MANAGER + " integer)"

        /**
         * Holds an adapter built on the application context, not the caller's, so the cached
         * adapter does not keep an Activity alive.
         */
        private var instance: StoreTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): StoreTableAdapter {
            // Created on the first call; later calls return the same adapter whatever context they
            // pass.
            if (instance == null) {
                instance = StoreTableAdapter(context.applicationContext)
            }
            return instance!!
        }
    }
}
