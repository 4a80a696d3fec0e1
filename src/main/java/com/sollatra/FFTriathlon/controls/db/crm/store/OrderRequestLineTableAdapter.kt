/*
 * Stores and reads RequestProduct lines in the store_order_request_lines table through the app's
 * content provider, at ContentProviderDB.CONTENT_URI with the table name appended. add inserts a
 * batch, update rewrites rows by id, clear empties the table, and getByRequestId reads rows back
 * through getItemCursor. There is no is_manager split here, so every call works on the whole
 * table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct

import java.util.ArrayList

class OrderRequestLineTableAdapter private constructor(private var context: Context) {

    /**
     * Inserts all items in one bulkInsert call and returns the row count the provider reports.
     */
    fun add(items: List<RequestProduct>) : Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = Array(items.size) { i ->
            val item = items[i]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_STORE_ID, item.storeId)
                put(COL_STORE_NAME, item.storeName)
                put(COL_REQUEST_ID, item.requestId)
                put(COL_CONTENT, item.content)
                put(COL_QUANTITY, item.quantity)
                put(COL_PRICE, item.priceUnit)
                put(COL_VAT, item.vat)
                put(COL_FINAL_PRICE, item.finalPrice)
            }
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    /**
     * Rewrites every row whose id equals item.id. The id is used only in the where clause and is
     * never written. Returns the number of rows changed.
     */
    fun update(item: RequestProduct) = context.contentResolver.update(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), ContentValues().apply {
        put(COL_STORE_ID, item.storeId)
        put(COL_STORE_NAME, item.storeName)
        put(COL_REQUEST_ID, item.requestId)
        put(COL_CONTENT, item.content)
        put(COL_QUANTITY, item.quantity)
        put(COL_PRICE, item.priceUnit)
        put(COL_VAT, item.vat)
        put(COL_FINAL_PRICE, item.finalPrice)
    }, "$COL_ID=${item.id}", null)

    /**
     * A null where clause deletes every row. Returns true when at least one row was removed.
     */
    fun clear() = context.contentResolver.delete(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), null, null) > 0

    /**
     * Returns the lines of one request sorted by id, or an empty list when none match, for example
     * requestId 7 queries creator_id=7.
     */
    fun getByRequestId(requestId: Long) = ArrayList<RequestProduct>().apply {
        val cursor = context.contentResolver.query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME), null, "$COL_REQUEST_ID=$requestId", null, "$COL_ID")!!
        while (cursor.moveToNext())
            add(getItemCursor(cursor))
        cursor.close()
    }

    private fun getItemCursor(cursor: Cursor) = RequestProduct().apply {
        this.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        this.storeId = cursor.getLong(cursor.getColumnIndex(COL_STORE_ID))
        this.storeName = cursor.getString(cursor.getColumnIndex(COL_STORE_NAME))
        this.requestId = cursor.getLong(cursor.getColumnIndex(COL_REQUEST_ID))
        this.content = cursor.getString(cursor.getColumnIndex(COL_CONTENT))
        this.quantity = cursor.getDouble(cursor.getColumnIndex(COL_QUANTITY))
        this.priceUnit = cursor.getDouble(cursor.getColumnIndex(COL_PRICE))
        this.vat = cursor.getDouble(cursor.getColumnIndex(COL_VAT))
        this.finalPrice = cursor.getDouble(cursor.getColumnIndex(COL_FINAL_PRICE))
    }

    companion object {
        const val TABLE_NAME = "store_order_request_lines"
        const val COL_ID = "id"
        const val COL_STORE_ID = "store_id"
        const val COL_STORE_NAME = "store_name"
        /**
         * The request id lives in a column named creator_id, and every read, write and filter
         * reaches it through this constant.
         */
        const val COL_REQUEST_ID = "creator_id"
        const val COL_CONTENT = "request_content"
        const val COL_QUANTITY = "quantity"
        const val COL_PRICE = "price"
        const val COL_VAT = "vat"
        const val COL_FINAL_PRICE = "final_price"
        /**
         * No primary key is declared, so adding the same id again creates a duplicate row.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer, $COL_STORE_ID integer, $COL_STORE_NAME text, $COL_REQUEST_ID integer, $COL_QUANTITY real,$COL_CONTENT text,$COL_PRICE real, $COL_VAT real, $COL_FINAL_PRICE real)"


        private var instance: OrderRequestLineTableAdapter? = null

        /**
         * Creates one shared adapter holding the application context on the first call and returns
         * it on every later call.
         */
        @JvmStatic
        fun getInstance(context: Context) : OrderRequestLineTableAdapter {
            if(instance == null)
                instance = OrderRequestLineTableAdapter(context.applicationContext)

            return instance as OrderRequestLineTableAdapter
        }
    }
}
