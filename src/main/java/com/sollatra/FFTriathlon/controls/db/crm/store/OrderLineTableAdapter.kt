/*
 * Reads and writes store order lines in the store_order_lines table through the app's content
 * provider, at ContentProviderDB.CONTENT_URI with the table name appended. An is_manager flag of 1
 * or 0 splits the rows into two sets: add stamps each row with the caller's flag, and clear,
 * getByOrderId and getById touch only rows of the matching set. Reads map each cursor row back to
 * a StoreOrderLine through getItemCursor.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine

import java.util.ArrayList

class OrderLineTableAdapter private constructor(private var context: Context) {

    /**
     * Builds one ContentValues per item and inserts them all in a single bulkInsert call,
     * returning the row count the provider reports. Every row takes its is_manager value from the
     * argument, not from the item.
     */
    fun add(items: List<StoreOrderLine>, isManager: Boolean) : Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val item = items[i]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_ORDER_ID, item.orderId)
                put(COL_PRODUCT_ID, item.productId)
                put(COL_UNIT_PRICE, item.unitPrice)
                put(COL_TAX, item.tax)
                put(COL_FINAL_PRICE, item.finalPrice)
                put(COL_QUANTITY, item.quantity)
                put(COL_QUANTITY_RECEIVED, item.quantityReceived)
                // Booleans are stored as 1 or 0; getItemCursor treats only 1 as true.
                put(COL_IS_RECEIVED, if(item.isReceived) 1 else 0)
                put(COL_PRODUCT_NAME, item.productName)
                put(COL_PRODUCT_PHOTO, item.productPhoto)
                put(COL_IS_MANAGER, if(isManager) 1 else 0)
            }
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    /**
     * Matches rows by id alone, so a row with that id in either is_manager set is rewritten.
     * is_manager is not written and keeps its stored value. Returns the number of rows changed.
     */
    fun update(item: StoreOrderLine) = context.contentResolver.update(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), ContentValues().apply {
        put(COL_ID, item.id)
        put(COL_ORDER_ID, item.orderId)
        put(COL_PRODUCT_ID, item.productId)
        put(COL_UNIT_PRICE, item.unitPrice)
        put(COL_TAX, item.tax)
        put(COL_FINAL_PRICE, item.finalPrice)
        put(COL_QUANTITY, item.quantity)
        put(COL_QUANTITY_RECEIVED, item.quantityReceived)
        put(COL_IS_RECEIVED, if(item.isReceived) 1 else 0)
        put(COL_PRODUCT_NAME, item.productName)
        put(COL_PRODUCT_PHOTO, item.productPhoto)
    }, "$COL_ID=${item.id}", null)

    /**
     * Deletes only the rows of one is_manager set and returns true when at least one row was
     * removed.
     */
    fun clear(isManager: Boolean) = context.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), "$COL_IS_MANAGER=${if(isManager) 1 else 0}", null) > 0

    /**
     * Returns the lines of one order within one is_manager set, sorted by product_name, for
     * example orderId 42 with isManager true queries order_id=42 AND is_manager=1. The !! throws
     * if the resolver returns a null cursor, and no matching rows gives an empty list.
     */
    fun getByOrderId(orderId: Long, isManager: Boolean) = ArrayList<StoreOrderLine>().apply {
        val cursor = context.contentResolver.query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), null, "$COL_ORDER_ID=$orderId AND $COL_IS_MANAGER=${if(isManager) 1 else 0}", null, "$COL_PRODUCT_NAME")!!
        while (cursor.moveToNext())
            add(getItemCursor(cursor))
        cursor.close()
    }

    /**
     * storeId is compared with order_id and productId with the id column. Returns the first
     * matching row, or null when none matches.
     */
    fun getById(storeId: Long, productId: Long, isManager: Boolean): StoreOrderLine? {
        var result: StoreOrderLine? = null
        val cursor = context.contentResolver.query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), null, "$COL_ORDER_ID=$storeId AND $COL_ID=$productId AND $COL_IS_MANAGER=${if(isManager) 1 else 0}", null, null)!!
        if (cursor.moveToFirst()) result = getItemCursor(cursor)
        cursor.close()
        return result
    }

    private fun getItemCursor(cursor: Cursor) = StoreOrderLine().apply {
        this.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        this.orderId = cursor.getLong(cursor.getColumnIndex(COL_ORDER_ID))
        this.productId = cursor.getLong(cursor.getColumnIndex(COL_PRODUCT_ID))
        this.unitPrice = cursor.getDouble(cursor.getColumnIndex(COL_UNIT_PRICE))
        this.tax = cursor.getDouble(cursor.getColumnIndex(COL_TAX))
        this.finalPrice = cursor.getDouble(cursor.getColumnIndex(COL_FINAL_PRICE))
        this.quantity = cursor.getDouble(cursor.getColumnIndex(COL_QUANTITY))
        this.quantityReceived = cursor.getDouble(cursor.getColumnIndex(COL_QUANTITY_RECEIVED))
        this.isReceived = cursor.getInt(cursor.getColumnIndex(COL_IS_RECEIVED)) == 1
        this.productName = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_NAME))
        this.isManager = cursor.getInt(cursor.getColumnIndex(COL_IS_MANAGER)) == 1
        this.productPhoto = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_PHOTO))
    }

    companion object {
        const val TABLE_NAME = "store_order_lines"
        const val COL_ID = "id"
        const val COL_ORDER_ID = "order_id"
        const val COL_PRODUCT_ID = "product_id"
        const val COL_UNIT_PRICE = "unit_price"
        const val COL_TAX = "tax"
        const val COL_FINAL_PRICE = "final_price"
        const val COL_QUANTITY = "quantity"
        const val COL_QUANTITY_RECEIVED = "quantity_received"
        const val COL_IS_RECEIVED = "is_received"
        const val COL_PRODUCT_NAME = "product_name"
        const val COL_PRODUCT_PHOTO = "product_photo"
        const val COL_IS_MANAGER = "is_manager"
        /**
         * No primary key or unique constraint is declared, so adding an id that already exists
         * adds a second row rather than replacing it.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_ORDER_ID integer, $COL_PRODUCT_ID integer, $COL_UNIT_PRICE real, $COL_TAX real, $COL_FINAL_PRICE real, $COL_QUANTITY real, $COL_QUANTITY_RECEIVED real, $COL_IS_RECEIVED integer, $COL_PRODUCT_NAME text, $COL_PRODUCT_PHOTO text, $COL_IS_MANAGER integer)"


        private var instance: OrderLineTableAdapter? = null

        /**
         * Creates the shared adapter on the first call and returns that same adapter afterwards.
         * It keeps the application context rather than the caller's context.
         */
        @JvmStatic
        fun getInstance(context: Context) : OrderLineTableAdapter {
            if(instance == null)
                instance = OrderLineTableAdapter(context.applicationContext)

            return instance as OrderLineTableAdapter
        }
    }
}
