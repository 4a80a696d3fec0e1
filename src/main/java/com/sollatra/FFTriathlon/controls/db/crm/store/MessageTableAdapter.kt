/*
 * Stores the messages of store orders in the "messages" table and reads them back, going through
 * the app's content provider at ContentProviderDB.CONTENT_URI with the table name appended rather
 * than opening the database directly. Every row carries an is_manager flag supplied by the caller,
 * which splits the table into two separate sets, and every query, update and delete filters on
 * that flag. Writes turn StoreMessage objects into ContentValues with booleans stored as 1 or 0,
 * and reads map cursor rows back through getItemCursor. Unread counts and store-wide lookups reach
 * the store_orders table through IN subqueries.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage

import kotlin.TypeCastException

/**
 * Process-wide singleton: the constructor is private, so instances come only from getInstance.
 */
class MessageTableAdapter private constructor(private val context: Context){
    companion object {
        /**
         * Creates the single instance on the first call and keeps only the application context, so
         * the adapter does not hold on to an Activity a caller passed in.
         */
        @JvmStatic fun getInstance(context: Context) : MessageTableAdapter {
            if (instance == null) instance = MessageTableAdapter(context.applicationContext)
            return instance ?: throw TypeCastException("null cannot be cast to non-null type com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter")
        }

        private var instance: MessageTableAdapter? = null

        /**
         * Also used as the path segment appended to the provider URI, so it has to match what
         * ContentProviderDB routes on.
         */
        const val TABLE_NAME = "messages"

        const val COL_ID = "id"
        const val COL_ORDER_ID = "order_id"
        const val COL_CREATED_DATE = "created_date"
        const val COL_CREATOR = "creator"
        const val COL_IS_ADMIN = "is_admin"
        const val COL_CONTENT = "content"
        const val COL_FILE = "ms_file"
        const val COL_IS_READ = "is_read"
        const val COL_IS_MANAGER = "is_manager"

        /**
         * The schema has no primary key or unique constraint, so the table itself does not reject
         * a second row with the same id. IF NOT EXISTS lets this statement run again without error
         * once the table is there.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" +
                COL_ID + " integer, " +
                COL_ORDER_ID + " integer, " +
                COL_CREATED_DATE + " integer, " +
                COL_CREATOR + " text, " +
                COL_IS_ADMIN + " integer, " +
                COL_CONTENT + " text, " +
                COL_FILE + " text, " +
                COL_IS_READ + " integer, " +
                COL_IS_MANAGER + " integer" +
                ")"

    }


    /**
     * Inserts all messages in one bulkInsert call and returns the row count the resolver reports.
     * Each row gets the isManager argument, not the item's own isManager field.
     */
    fun add(items :List<StoreMessage>, isManager: Boolean): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        // The array is sized to the list and filled index by index, so no slot is still null when
        // bulkInsert runs; an empty list gives an empty array.
        val contentValues = arrayOfNulls<ContentValues>(items.size)
        for (n in items.indices) {
            val item = items.get(n)
            val values = ContentValues()
            values.put(MessageTableAdapter.COL_ID, item.id)
            values.put(MessageTableAdapter.COL_ORDER_ID, item.orderId)
            values.put(MessageTableAdapter.COL_CREATED_DATE, item.createdDate)
            values.put(MessageTableAdapter.COL_CREATOR, item.creator)
            values.put(MessageTableAdapter.COL_IS_ADMIN, (if (item.isAdmin) 1 else 0))
            values.put(MessageTableAdapter.COL_CONTENT, item.content)
            values.put(MessageTableAdapter.COL_FILE, item.file)
            values.put(MessageTableAdapter.COL_IS_READ, (if (item.isRead) 1 else 0))
            values.put(MessageTableAdapter.COL_IS_MANAGER, (if (isManager) 1 else 0))

            contentValues[n] = values
        }

        return context.contentResolver.bulkInsert(uri, contentValues)
    }

    /**
     * Single-row counterpart of the list version. The result of insert is dropped, so the caller
     * gets no sign of whether the row was stored.
     */
    fun add(item: StoreMessage, isManager: Boolean) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val values = ContentValues()
        values.put(MessageTableAdapter.COL_ID, item.id)
        values.put(MessageTableAdapter.COL_ORDER_ID, item.orderId)
        values.put(MessageTableAdapter.COL_CREATED_DATE, item.createdDate)
        values.put(MessageTableAdapter.COL_CREATOR, item.creator)
        values.put(MessageTableAdapter.COL_IS_ADMIN, (if (item.isAdmin) 1 else 0))
        values.put(MessageTableAdapter.COL_CONTENT, item.content)
        values.put(MessageTableAdapter.COL_FILE, item.file)
        values.put(MessageTableAdapter.COL_IS_READ, (if (item.isRead) 1 else 0))
        values.put(MessageTableAdapter.COL_IS_MANAGER, (if (isManager) 1 else 0))

        context.contentResolver.insert(uri, values)
    }

    /**
     * Counts unread messages of one order on one side that come from the opposite party. Example:
     * orderId 42 with isManager true builds order_id=42 AND is_manager=1 AND is_read=0 AND
     * is_admin=0.
     */
    fun getNotificationCount(orderId: Long, isManager: Boolean): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val where_clause = StringBuilder()
        where_clause.append(MessageTableAdapter.COL_ORDER_ID).append("=")
            .append(orderId)
            .append(" AND ")
            .append(MessageTableAdapter.COL_IS_MANAGER).append("=")
            .append(if (isManager) 1  else 0)
            .append(" AND ")
            .append(MessageTableAdapter.COL_IS_READ).append("=")
            .append(0)

        // With isManager true only rows with is_admin 0 are counted; with false only rows with
        // is_admin 1 are counted.
        if(isManager) where_clause.append(" AND ")
            .append(MessageTableAdapter.COL_IS_ADMIN).append("=")
            .append(0)
        else where_clause.append(" AND ")
            .append(MessageTableAdapter.COL_IS_ADMIN).append("=")
            .append(1)

        // The only projected column is count(*), so the result has a single row and moveToFirst
        // plus getInt(0) read the total, which is 0 when nothing matches.
        val cursor = context.contentResolver.query(uri, arrayOf("count(*)"), where_clause.toString(), null, null)
        cursor!!.moveToFirst()
        val count = cursor.getInt(0)
        cursor.close()

        return count
    }

    /**
     * Gives the same unread count as the per-order overload, but over all orders. Because of the
     * IN subquery, messages whose order_id has no matching row in store_orders are also left out.
     */
    fun getNotificationCount(isManager: Boolean): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val where_clause = StringBuilder()
        where_clause.append(MessageTableAdapter.COL_IS_MANAGER).append("=")
            .append(if (isManager) 1  else 0)
            .append(" AND ")
            .append(MessageTableAdapter.COL_IS_READ).append("=")
            .append(0)

        if(isManager) where_clause.append(" AND ")
            .append(MessageTableAdapter.COL_IS_ADMIN).append("=")
            .append(0)
        else where_clause.append(" AND ")
            .append(MessageTableAdapter.COL_IS_ADMIN).append("=")
            .append(1)

        // only messages of orders whose status is not 10
        where_clause.append(" AND ")
            .append(MessageTableAdapter.COL_ORDER_ID).append(" IN")
            .append("( SELECT ")
            .append("id")
            .append(" FROM ")
            .append("store_orders")
            .append(" WHERE ")
            .append("order_status").append("<>")
            .append(10)
            .append(")")

        val cursor = context.contentResolver.query(uri, arrayOf("count(*)"), where_clause.toString(), null, null)
        cursor!!.moveToFirst()
        val count = cursor.getInt(0)
        cursor.close()

        return count
    }

    /**
     * Marks every message of the order on the given side as read, whatever its is_admin value.
     * After this call, getNotificationCount for that order and side returns 0.
     */
    fun updatedReadStatus(orderId: Long, isManager: Boolean) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(MessageTableAdapter.COL_IS_READ, 1)
        context.contentResolver.update(uri, values, MessageTableAdapter.COL_ORDER_ID + "=" + orderId +
                " AND " + MessageTableAdapter.COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null)
    }

    /**
     * Deletes only the rows of one side. It returns true when at least one row was removed, so
     * clearing a side that is already empty returns false.
     */
    fun clear(isManager: Boolean): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val delete = context.contentResolver.delete(uri, MessageTableAdapter.COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null)
        return delete > 0
    }

    /**
     * Collects the messages of every order of storeId by looking up the order ids in store_orders,
     * newest created_date first. A store with no orders gives an empty list.
     */
    fun getByStoreId(storeId: Long, isManager: Boolean): ArrayList<StoreMessage> {
        val list = ArrayList<StoreMessage>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null,
            MessageTableAdapter.COL_ORDER_ID + " IN" +
                    "( SELECT " + "id" + " FROM " + "store_orders" + " WHERE " + "store_id" + "=" + storeId + ")" +
                    " AND " + MessageTableAdapter.COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, MessageTableAdapter.COL_CREATED_DATE + " DESC")
        // moveToNext starts from before the first row, so each row is visited exactly once.
        while (cursor!!.moveToNext()) {
            val item = this.getItemCursor(cursor)
            list.add(item)
        }
        cursor.close()

        return list
    }

    /**
     * Messages of a single order on one side, newest created_date first.
     */
    fun getByOrderId(orderId: Long, isManager: Boolean): ArrayList<StoreMessage> {
        val list = ArrayList<StoreMessage>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, MessageTableAdapter.COL_ORDER_ID + "=" + orderId + " AND " + MessageTableAdapter.COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, MessageTableAdapter.COL_CREATED_DATE + " DESC")
        while (cursor!!.moveToNext()) {
            val item = this.getItemCursor(cursor)
            list.add(item)
        }
        cursor.close()

        return list
    }

    /**
     * Columns are looked up by name, so their order in the cursor does not matter. The integer
     * flags become true only when the stored value is exactly 1, and isManager is read from the
     * row itself.
     */
    private fun getItemCursor(cursor: Cursor) : StoreMessage {
        val model = StoreMessage()
        model.id = cursor.getLong(cursor.getColumnIndex(MessageTableAdapter.COL_ID))
        model.orderId = cursor.getLong(cursor.getColumnIndex(MessageTableAdapter.COL_ORDER_ID))
        model.createdDate = cursor.getLong(cursor.getColumnIndex(MessageTableAdapter.COL_CREATED_DATE))
        model.creator = cursor.getString(cursor.getColumnIndex(MessageTableAdapter.COL_CREATOR))
        model.isAdmin = cursor.getInt(cursor.getColumnIndex(MessageTableAdapter.COL_IS_ADMIN)) == 1
        model.content = cursor.getString(cursor.getColumnIndex(MessageTableAdapter.COL_CONTENT))
        model.file = cursor.getString(cursor.getColumnIndex(MessageTableAdapter.COL_FILE))
        model.isRead = cursor.getInt(cursor.getColumnIndex(MessageTableAdapter.COL_IS_READ)) == 1
        model.isManager = cursor.getInt(cursor.getColumnIndex(MessageTableAdapter.COL_IS_MANAGER)) == 1
        return model
    }
}
