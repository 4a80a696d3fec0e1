package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * The quantities put in the cart, one row per product, store, user service and structure. The
 * cart is a draft: StoreSendOrderTask sends it when the user validates it.
 */
class CartTableAdapter private constructor(private val context: Context) {
    companion object {
        private var instance: CartTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CartTableAdapter {
            instance = instance ?: CartTableAdapter(context.applicationContext)
            return instance as CartTableAdapter
        }

        const val TABLE_NAME = "cart_products"
        const val COL_ID = "id"
        const val COL_STORE_ID = "store_id"
        // ProductTableAdapter.getOrderByStoreId reads the cart through this column name.
        const val COL_USER_SERVICE_ID = "coL_user_service_id"
        const val COL_USER_STRUCT_ID = "user_struct_id"
        const val COL_QUANTITY = "quantity"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID integer, " +
                "$COL_STORE_ID integer, " +
                "$COL_USER_SERVICE_ID integer, " +
                "$COL_USER_STRUCT_ID integer, " +
                "$COL_QUANTITY real, " +
                "primary key ($COL_ID, $COL_STORE_ID, $COL_USER_SERVICE_ID, $COL_USER_STRUCT_ID))"
    }

    /**
     * Sets the quantity of a product in a cart; a row already there is replaced.
     */
    fun add(productId: Long, storeId: Long, userServiceId: Long, userStructId: Long, quantity: Double) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues().apply {
            put(COL_ID, productId)
            put(COL_STORE_ID, storeId)
            put(COL_USER_SERVICE_ID, userServiceId)
            put(COL_USER_STRUCT_ID, userStructId)
            put(COL_QUANTITY, quantity)
        }
        context.contentResolver.insert(uri, values)
    }

    /**
     * The quantity of a product in a store's cart, or 0 when it is not there.
     */
    fun getQuantity(productId: Long, storeId: Long): Double {
        var value = 0.0
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, arrayOf(COL_QUANTITY), "$COL_ID=? AND $COL_STORE_ID=?",
                arrayOf(productId.toString(), storeId.toString()), null)!!
        if (cursor.moveToFirst()) {
            value = cursor.getDouble(0)
        }
        cursor.close()
        return value
    }

    /**
     * Takes a product out of a store's cart. Returns false when it was not there.
     */
    fun remove(productId: Long, storeId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, "$COL_ID=? AND $COL_STORE_ID=?",
                arrayOf(productId.toString(), storeId.toString())) > 0
    }

    /**
     * Empties the cart of a store for one user service and structure. Returns false when it was
     * empty.
     */
    fun remove(storeId: Long, userServiceId: Long, userStructId: Long): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, "$COL_STORE_ID=? AND $COL_USER_SERVICE_ID=? AND $COL_USER_STRUCT_ID=?",
                arrayOf(storeId.toString(), userServiceId.toString(), userStructId.toString())) > 0
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(uri, null, null) > 0
    }
}
