/*
 * Keeps the history entries of store orders in the order_histories table, using the same content
 * provider addressing as the message table: ContentProviderDB.CONTENT_URI with the table name
 * appended. Entries are written in bulk from OrderHistory objects and read back newest first,
 * either for one order or for all orders of a store through a subquery on store_orders. Each row
 * carries an is_manager flag taken from the caller, and every read and delete filters on it, so
 * the manager set and the client set are kept apart.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.store.OrderHistory

import kotlin.TypeCastException

/**
 * Process-wide singleton: the constructor is private, so instances are obtained only through
 * getInstance.
 */
class OrderHistoryTableAdapter private constructor(private val context: Context){
    companion object {
        /**
         * Builds the instance lazily on the first call and keeps only the application context, not
         * the context the caller passed in.
         */
        @JvmStatic fun getInstance(context: Context) : OrderHistoryTableAdapter {
            if (instance == null) instance = OrderHistoryTableAdapter(context.applicationContext)
            return instance ?: throw TypeCastException("null cannot be cast to non-null type com.sollatra.FFTriathlon.controls.db.crm.store.OrderHistoryTableAdapter")
        }

        private var instance: OrderHistoryTableAdapter? = null

        const val TABLE_NAME = "order_histories"

        const val COL_ID = "id"
        const val COL_ORDER_ID = "order_id"
        const val COL_CREATED_DATE = "created_date"
        const val COL_CREATOR = "creator"
        const val COL_IS_SHOW_CLIENT = "is_show_client"
        const val COL_CONTENT = "content"
        const val COL_IS_MANAGER = "is_manager"

        /**
         * No primary key or unique constraint, so adding the same entries again stores duplicate
         * rows. is_show_client and is_manager hold 1 or 0.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_ORDER_ID + " integer, " +
                COL_CREATED_DATE + " integer, " +
                COL_CREATOR + " text, " +
                COL_IS_SHOW_CLIENT + " integer, " +
                COL_CONTENT + " text, " +
                COL_IS_MANAGER + " integer" +
                ")"

    }


    /**
     * Inserts all entries in one bulkInsert call and returns the count the resolver reports. Each
     * row is stamped with the isManager argument.
     */
    fun add(items :List<OrderHistory>, isManager: Boolean): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        // Filled slot by slot up to items.size, so no null entry is left in the array; an empty
        // list produces an empty array.
        val contentValues = arrayOfNulls<ContentValues>(items.size)
        for (n in items.indices) {
            val item = items.get(n)
            val values = ContentValues()
            values.put(OrderHistoryTableAdapter.COL_ID, item.id)
            values.put(OrderHistoryTableAdapter.COL_ORDER_ID, item.orderId)
            values.put(OrderHistoryTableAdapter.COL_CREATED_DATE, item.createdDate)
            values.put(OrderHistoryTableAdapter.COL_CREATOR, item.creator)
            values.put(OrderHistoryTableAdapter.COL_IS_SHOW_CLIENT, (if (item.isShowClient) 1 else 0))
            values.put(OrderHistoryTableAdapter.COL_CONTENT, item.content)
            values.put(OrderHistoryTableAdapter.COL_IS_MANAGER, (if (isManager) 1 else 0))

            contentValues[n] = values
        }

        return context.contentResolver.bulkInsert(uri, contentValues)
    }

    /**
     * Removes one side's rows only. It returns false when nothing matched, for example on a second
     * call in a row.
     */
    fun clear(isManager: Boolean): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val delete = context.contentResolver.delete(uri, OrderHistoryTableAdapter.COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null)
        return delete > 0
    }

    /**
     * Entries for every order of storeId found in store_orders, newest created_date first. It
     * returns an empty list when the store has no orders there.
     */
    fun getByStoreId(storeId: Long, isManager: Boolean): ArrayList<OrderHistory> {
        val list = ArrayList<OrderHistory>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null,
            OrderHistoryTableAdapter.COL_ORDER_ID + " IN" +
                    "( SELECT " + "id" + " FROM " + "store_orders" + " WHERE " + "store_id" + "=" + storeId + ")" +
                    " AND " + OrderHistoryTableAdapter.COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, OrderHistoryTableAdapter.COL_CREATED_DATE + " DESC")
        while (cursor!!.moveToNext()) {
            val item = this.getItemCursor(cursor)
            list.add(item)
        }
        cursor.close()

        return list
    }

    /**
     * Entries of one order on one side, sorted newest first.
     */
    fun getByOrderId(orderId: Long, isManager: Boolean): ArrayList<OrderHistory> {
        val list = ArrayList<OrderHistory>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, OrderHistoryTableAdapter.COL_ORDER_ID + "=" + orderId + " AND " + OrderHistoryTableAdapter.COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, OrderHistoryTableAdapter.COL_CREATED_DATE + " DESC")
        while (cursor!!.moveToNext()) {
            val item = this.getItemCursor(cursor)
            list.add(item)
        }
        cursor.close()

        return list
    }

    /**
     * Reads the columns by name. The flags map to true only when the stored value equals 1, so any
     * other number reads as false.
     */
    private fun getItemCursor(cursor: Cursor) : OrderHistory {
        val model = OrderHistory()
        model.id = cursor.getLong(cursor.getColumnIndex(OrderHistoryTableAdapter.COL_ID))
        model.orderId = cursor.getLong(cursor.getColumnIndex(OrderHistoryTableAdapter.COL_ORDER_ID))
        model.createdDate = cursor.getLong(cursor.getColumnIndex(OrderHistoryTableAdapter.COL_CREATED_DATE))
        model.creator = cursor.getString(cursor.getColumnIndex(OrderHistoryTableAdapter.COL_CREATOR))
        model.isShowClient = cursor.getInt(cursor.getColumnIndex(OrderHistoryTableAdapter.COL_IS_SHOW_CLIENT)) == 1
        model.content = cursor.getString(cursor.getColumnIndex(OrderHistoryTableAdapter.COL_CONTENT))
        model.isManager = cursor.getInt(cursor.getColumnIndex(OrderHistoryTableAdapter.COL_IS_MANAGER)) == 1
        return model
    }
}
