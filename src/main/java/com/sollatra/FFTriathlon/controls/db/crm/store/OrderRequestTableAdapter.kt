/*
 * Keeps order requests in a local table reached through the app's content provider, using one
 * shared adapter instance. Every call targets the URI made by appending the table name to
 * ContentProviderDB.CONTENT_URI: add writes rows in one bulk insert, update and the delete methods
 * change rows by filter, and the getters turn cursor rows back into OrderRequest objects through
 * getItemCursor. Rows are split by the is_manager flag fixed when add runs, and clear and both
 * getters only touch rows whose flag matches the one they are given.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.sollatra.FFTriathlon.objects.crm.store.Creator
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest

/**
 * The private constructor means instances come only from getInstance, which hands it the
 * application context rather than the caller's context.
 */
class OrderRequestTableAdapter private constructor(private var context: Context) {

    companion object {

        @JvmStatic
        private var instance:OrderRequestTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): OrderRequestTableAdapter{
            // The first call creates the instance; later calls ignore their context argument and
            // return that same object.
            if(instance == null) instance = OrderRequestTableAdapter(context.applicationContext)

            // Because instance is a mutable nullable property, the elvis turns it into the
            // non-null return type.
            return instance ?: throw TypeCastException("null cannot be cast to non-null type com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestTableAdapter")
        }


        /**
         * Besides naming the table in SQL, this string is the path segment appended to CONTENT_URI
         * in every call below.
         */
        const val TABLE_NAME = "store_order_requests"
        const val COL_ID = "id"
        const val COL_STORE_ID = "store_id"
        const val COL_STORE_NAME = "store_name"
        const val COL_CREATOR_ID = "creator_id"
        const val COL_CREATOR_NAME = "creator_name"
        const val COL_CREATED_DATE = "created_date"
        const val COL_USER_SERVICE_ID = "service_id"
        const val COL_USER_SERVICE_NAME = "service_name"
        const val COL_USER_STRUCT_ID = "struct_id"
        const val COL_USER_STRUCT_NAME = "struct_name"
        const val COL_FOURNISSEUR = "fournisseur"
        const val COL_CONTENT = "request_content"
        const val COL_DEVIS = "devis"
        const val COL_PHOTO1 = "photo1"
        const val COL_PHOTO2 = "photo2"
        const val COL_PHOTO3 = "photo3"
        /**
         * Stored as 1 or 0 and used as a filter, so manager and non-manager copies of requests
         * live side by side in one table.
         */
        const val COL_IS_MANAGER = "is_manager"

        /**
         * IF NOT EXISTS lets this run when the table already exists without error; id has no
         * primary key or unique constraint, so adding the same id twice leaves two rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, " +
                "$COL_STORE_ID integer, " +
                "$COL_STORE_NAME text, " +
                "$COL_CREATOR_ID integer, " +
                "$COL_CREATOR_NAME text, " +
                "$COL_CREATED_DATE integer, " +
                "$COL_USER_SERVICE_ID integer, " +
                "$COL_USER_SERVICE_NAME text, " +
                "$COL_USER_STRUCT_ID integer, " +
                "$COL_USER_STRUCT_NAME text, " +
                "$COL_FOURNISSEUR text," +
                "$COL_CONTENT text," +
                "$COL_DEVIS text," +
                "$COL_PHOTO1 text, " +
                "$COL_PHOTO2 text, " +
                "$COL_PHOTO3 text, " +
                "$COL_IS_MANAGER integer" +
                ")"
    }

    /**
     * Builds one ContentValues per item and sends them all in a single bulkInsert, returning the
     * count that bulkInsert reports. Every row gets the same flag, so two items added with
     * isManager true become two rows with is_manager 1.
     */
    fun add(items:List<OrderRequest>, isManager:Boolean): Int = items.size.let {
        // Every slot is filled by the loop below before the insert, so no null entry reaches
        // bulkInsert.
        val bulkData = arrayOfNulls<ContentValues>(it)

        for(i in 0 until it){
            bulkData[i] = ContentValues().apply {
                put(COL_ID, items[i].id)
                put(COL_STORE_ID, items[i].storeId)
                put(COL_STORE_NAME, items[i].storeName)
                put(COL_CREATOR_ID, items[i].creatorId)
                put(COL_CREATOR_NAME, items[i].creatorName)
                put(COL_CREATED_DATE, items[i].createdDate)
                put(COL_USER_SERVICE_ID, items[i].userServiceId)
                put(COL_USER_SERVICE_NAME, items[i].userServiceName)
                put(COL_USER_STRUCT_ID, items[i].userStructId)
                put(COL_USER_STRUCT_NAME, items[i].userStructName)
                put(COL_FOURNISSEUR, items[i].fournisseur)
                put(COL_CONTENT, items[i].content)
                put(COL_DEVIS, items[i].devis)
                put(COL_PHOTO1, items[i].photo1)
                put(COL_PHOTO2, items[i].photo2)
                put(COL_PHOTO3, items[i].photo3)
                put(COL_IS_MANAGER, if(isManager) 1 else 0)
            }
        }

        context.contentResolver.bulkInsert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), bulkData)
    }

    /**
     * Matches on id alone, not on the flag, so rows with that id under both flag values change
     * together; id and is_manager are not written. Returns the number of rows changed.
     */
    fun update(item: OrderRequest):Int {
        val values = ContentValues().apply {
            put(COL_STORE_ID, item.storeId)
            put(COL_STORE_NAME, item.storeName)
            put(COL_CREATOR_ID, item.creatorId)
            put(COL_CREATOR_NAME, item.creatorName)
            put(COL_CREATED_DATE, item.createdDate)
            put(COL_USER_SERVICE_ID, item.userServiceId)
            put(COL_USER_SERVICE_NAME, item.userServiceName)
            put(COL_USER_STRUCT_ID, item.userStructId)
            put(COL_USER_STRUCT_NAME, item.userStructName)
            put(COL_FOURNISSEUR, item.fournisseur)
            put(COL_CONTENT, item.content)
            put(COL_DEVIS, item.devis)
            put(COL_PHOTO1, item.photo1)
            put(COL_PHOTO2, item.photo2)
            put(COL_PHOTO3, item.photo3)
        }

        return context.contentResolver.update(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), values, "$COL_ID=${item.id}", null)
    }

    /**
     * Deletes only rows with the given flag; returns false when none matched, including on an
     * empty table.
     */
    fun clear(isManager:Boolean): Boolean = context.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), "$COL_IS_MANAGER=${if(isManager) 1 else 0}", null) > 0

    /**
     * Deletes every row with this id, whatever its flag.
     */
    fun remove(id:Long):Boolean  = context.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), "$COL_ID=$id", null)> 0

    /**
     * A null creator means requests from all creators are returned; results come newest first by
     * created_date. For storeId 5, isManager false and a creator with creatorId 9, the filter is
     * store_id=5 AND is_manager=0 AND creator_id=9.
     */
    fun getByStoreId(storeId:Long, isManager: Boolean, creator: Creator?):ArrayList<OrderRequest>{
        val list = ArrayList<OrderRequest>()
        // The !! throws if the provider returns no cursor.
        val cursor = context.contentResolver.query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), null, "$COL_STORE_ID=$storeId AND $COL_IS_MANAGER=${if(isManager) 1 else 0}" + (if(creator != null) " AND $COL_CREATOR_ID=${creator.creatorId}" else ""), null, "$COL_CREATED_DATE DESC")!!

        while(cursor.moveToNext()) list.add(getItemCursor(cursor))

        cursor.close()
        return list
    }

    /**
     * productId is compared against the id column; the first matching row is returned, or null
     * when none match.
     */
    fun getById(storeId:Long, productId:Long, isManager: Boolean): OrderRequest?{
        var item:OrderRequest? = null
        val cursor = context.contentResolver.query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), null, "$COL_STORE_ID=$storeId AND $COL_ID=$productId AND $COL_IS_MANAGER=${if(isManager) 1 else 0}", null, null)!!

        if(cursor.moveToFirst()) item = getItemCursor(cursor)
        cursor.close()

        return item
    }

    /**
     * The queries pass a null projection, so every column is present for lookup by name; an
     * is_manager value of 1 reads as true and any other value as false.
     */
    private fun getItemCursor(cursor: Cursor) = OrderRequest().apply {
        id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        storeId = cursor.getLong(cursor.getColumnIndex(COL_STORE_ID))
        storeName = cursor.getString(cursor.getColumnIndex(COL_STORE_NAME))
        creatorId = cursor.getLong(cursor.getColumnIndex(COL_CREATOR_ID))
        creatorName = cursor.getString(cursor.getColumnIndex(COL_CREATOR_NAME))
        createdDate = cursor.getLong(cursor.getColumnIndex(COL_CREATED_DATE))
        userServiceId = cursor.getLong(cursor.getColumnIndex(COL_USER_SERVICE_ID))
        userServiceName = cursor.getString(cursor.getColumnIndex(COL_USER_SERVICE_NAME))
        userStructId = cursor.getLong(cursor.getColumnIndex(COL_USER_STRUCT_ID))
        userStructName = cursor.getString(cursor.getColumnIndex(COL_USER_STRUCT_NAME))
        fournisseur = cursor.getString(cursor.getColumnIndex(COL_FOURNISSEUR))
        content = cursor.getString(cursor.getColumnIndex(COL_CONTENT))
        devis = cursor.getString(cursor.getColumnIndex(COL_DEVIS))
        photo1 = cursor.getString(cursor.getColumnIndex(COL_PHOTO1))
        photo2 = cursor.getString(cursor.getColumnIndex(COL_PHOTO2))
        photo3 = cursor.getString(cursor.getColumnIndex(COL_PHOTO3))
        isManager = cursor.getInt(cursor.getColumnIndex(COL_IS_MANAGER)) == 1
    }
}
