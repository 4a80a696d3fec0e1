/*
 * Saves and reads store orders in a local table through the app's content provider, with each
 * StoreOrder field mapped to a column named in the companion object. Every method builds the same
 * table URI, and every query except getCreators filters on the is_manager column, so manager and
 * non-manager copies of orders share one table but are read and cleared separately. Most list
 * queries differ only in their status and creator filters and return rows newest first by
 * created_date. getItemCursor turns each row into a StoreOrder and also asks MessageTableAdapter
 * for that order's unread count. Callers get the one shared adapter through getInstance, which
 * keeps the application context.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.store.Creator
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder

import java.util.Calendar

/**
 * The constructor is private, so instances come only from getInstance and all callers share one
 * adapter bound to the application context.
 */
class OrderTableAdapter private constructor(private val context: Context) {

    /* Add a list of Store Order */
    fun add(items: MutableList<StoreOrder>, isManager: Boolean): Int {
        // withAppendedPath adds store_orders as a path segment to the provider's base URI; every
        // method below builds the same URI.
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The array is sized to the list and filled with placeholder ContentValues, and the loop
        // replaces every slot; an empty list gives an empty array.
        var ar: Array<ContentValues> = Array(items.size, {ContentValues()})

        for (i in 0 until items.size) {
            var item = items.get(i)
            var values = ContentValues()
            // The id is written on insert, while update leaves it out of the values and uses it
            // only in the selection.
            values.put(COL_ID, item.id)
            values.put(COL_STORE_ID, item.storeId)
            values.put(COL_STORE_NAME, item.storeName)
            values.put(COL_CREATOR_ID, item.creatorId)
            values.put(COL_CREATOR_NAME, item.creatorName)
            values.put(COL_CREATED_DATE, item.createdDate)
            values.put(COL_STATUS, item.status)
            values.put(COL_TOTAL_HT, item.totalHT)
            values.put(COL_TOTAL_TTC, item.totalTTC)
            values.put(COL_TYPE, item.type)
            values.put(COL_MODIFED_DATE, item.modifiedDate)
            values.put(COL_MODIFICATOR, item.modificator)
            values.put(COL_USER_SERVICE_ID, item.userServiceId)
            values.put(COL_USER_SERVICE_NAME, item.userServiceName)
            values.put(COL_USER_STRUCT_ID, item.userStructId)
            values.put(COL_USER_STRUCT_NAME, item.userStructName)
            values.put(COL_VALIDATOR, item.validator)
            values.put(COL_VALIDATED_DATE, item.validateDate)
            values.put(COL_EVAL, item.eval)
            values.put(COL_EVAL_COMMENT, item.evalComment)
            values.put(COL_LIVRAISON_DATE, item.livraisonDate)
            // Every row in the batch gets the same flag from the argument, not from
            // item.isManager, so one call stores a whole list as either manager or non-manager
            // data.
            values.put(COL_IS_MANAGER,if (isManager) 1 else 0)

            ar[i] = values
        }

        // Returns the number of rows the provider reports as inserted.
        return context.contentResolver.bulkInsert(uri, ar)
    }

    /* Update a Store Order*/
    fun update(item: StoreOrder): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        var values = ContentValues()
        values.put(COL_STORE_ID, item.storeId)
        values.put(COL_STORE_NAME, item.storeName)
        values.put(COL_CREATOR_ID, item.creatorId)
        values.put(COL_CREATOR_NAME, item.creatorName)
        values.put(COL_CREATED_DATE, item.createdDate)
        values.put(COL_STATUS, item.status)
        values.put(COL_TOTAL_HT, item.totalHT)
        values.put(COL_TOTAL_TTC, item.totalTTC)
        values.put(COL_TYPE, item.type)
        values.put(COL_MODIFED_DATE, item.modifiedDate)
        values.put(COL_MODIFICATOR, item.modificator)
        values.put(COL_USER_SERVICE_ID, item.userServiceId)
        values.put(COL_USER_SERVICE_NAME, item.userServiceName)
        values.put(COL_USER_STRUCT_ID, item.userStructId)
        values.put(COL_USER_STRUCT_NAME, item.userStructName)
        values.put(COL_VALIDATOR, item.validator)
        values.put(COL_VALIDATED_DATE, item.validateDate)
        values.put(COL_EVAL, item.eval)
        values.put(COL_EVAL_COMMENT, item.evalComment)
        values.put(COL_LIVRAISON_DATE, item.livraisonDate)

        // Matches on id alone, with no store or is_manager condition, so every row with that id is
        // changed. is_manager is not in the values, so existing rows keep their flag. Returns the
        // number of rows the provider reports as updated.
        var selection = COL_ID+"="+item.id

        return context.contentResolver.update(uri, values, selection, null)
    }

    /* Clear orders for the given manager flag */
    fun clear(isManager: Boolean): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes only rows with the given flag. For example, clear(true) builds "is_manager=1"
        // and leaves the is_manager=0 rows in place. Returns true only if at least one row was
        // removed, so clearing an empty set returns false.
        var selection = COL_IS_MANAGER+"="+(if (isManager) 1 else 0)
        return context.contentResolver.delete(uri, selection, null) > 0
    }

    /* List of creators */
    fun getCreators(): MutableSet<Creator> {
        // The query has no DISTINCT and reads one row per order, so whether repeated creators
        // collapse to one entry depends on how Creator defines equality.
        var set: MutableSet<Creator> = mutableSetOf()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        // Only the two creator columns are read, with no selection, so orders from every store and
        // both manager flags are included.
        val cursor = context.contentResolver.query(uri, arrayOf(COL_CREATOR_ID, COL_CREATOR_NAME), null, null, null)
        while (cursor!!.moveToNext()) {
            var creator = Creator()
            creator.creatorId = cursor.getLong(cursor.getColumnIndex(COL_CREATOR_ID))
            creator.creatorName = cursor.getString(cursor.getColumnIndex(COL_CREATOR_NAME))
            set.add(creator)
        }
        cursor.close()

        return set
    }

    /**
     * Lists orders of one store and type whose status is below 3, that is, 2 or lower.
     */
    fun getByStoreIdAndType(storeId:Long, type: String, isManager: Boolean, creator: Creator?): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The type is bound through the ? argument, and the other values are joined in as numbers.
        // For example, storeId 5 with isManager true gives "store_id=5 AND is_manager=1 AND
        // order_status<3 AND order_type=?".
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND " + COL_STATUS + "<3 AND " + COL_TYPE + "=?"
        if (creator != null) {
            // The optional creator narrows the list to one creator's orders; "creator_id" here is
            // the same column as COL_CREATOR_ID.
            selection += " AND creator_id=" + creator.creatorId
        }

        // A null projection returns all columns, which getItemCursor needs because it looks up
        // every column by name.
        val cursor = context.contentResolver.query(uri, null, selection, arrayOf(type), COL_CREATED_DATE+" DESC")
        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()
        return results
    }

    /**
     * Same filters as getByStoreIdAndType, but the status bound is below 4, so status 3 orders are
     * included as well.
     */
    fun getOpenedOrders(storeId:Long, type: String, isManager: Boolean, creator: Creator?): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND " + COL_STATUS + "<4 AND " + COL_TYPE + "=?"
        if (creator != null) {
            selection += " AND creator_id=" + creator.creatorId
        }

        val cursor = context.contentResolver.query(uri, null, selection, arrayOf(type), COL_CREATED_DATE+" DESC")
        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()
        return results
    }

    fun getRequestOrders(storeId:Long, type: String, isManager: Boolean, creator: Creator?): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Only orders whose status is exactly 1 are kept.
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND " + COL_STATUS + "=1 AND " + COL_TYPE + "=?"
        if (creator != null) {
            selection += " AND creator_id=" + creator.creatorId
        }

        val cursor = context.contentResolver.query(uri, null, selection, arrayOf(type), COL_CREATED_DATE+" DESC")
        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()
        return results
    }

    /* Orders with a status between 1 and 10, both excluded */
    fun getHistory(storeId:Long, isManager: Boolean, creator: Creator?): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // For integer statuses this keeps 2 through 9. There is no type condition, so the query
        // passes no bound arguments.
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND " + COL_STATUS + ">1 AND " + COL_STATUS + "<10"
        if (creator != null) {
            selection += " AND creator_id=" + creator.creatorId
        }

        val cursor = context.contentResolver.query(uri, null, selection, null, COL_CREATED_DATE+" DESC")
        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()
        return results
    }

    /**
     * Lists status 3 orders created by the given user id in one store for one flag.
     */
    fun getEval(userid: Long,storeId:Long, isManager: Boolean): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND " + COL_STATUS +"=3" + " AND " + COL_CREATOR_ID + "=" + userid
        val cursor = context.contentResolver.query(uri, null, selection, null, COL_CREATED_DATE+" DESC")
        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()
        return results
    }

    /**
     * Counts status 3 orders in the store for the flag, from every creator.
     */
    fun getEvalCount(storeId:Long, isManager: Boolean): Int {
        var result = 0

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND " + COL_STATUS +"=3"
        // COUNT(*) returns one aggregate row, so the sort clause has no effect on the result.
        val cursor = context.contentResolver.query(uri, arrayOf("COUNT(*)"), selection, null, COL_CREATED_DATE+" DESC")
        // If the cursor has no row, the count stays 0.
        if (cursor!!.moveToFirst()) {
            result = cursor.getInt(0)
        }
        cursor.close()
        return result
    }

    /**
     * Lists orders created in the current calendar year with a status from 2 through 9.
     */
    fun getBudget(storeId: Long, userId: String, isManager: Boolean): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        var calendar = Calendar.getInstance()
        // Month 0 is January, so the calendar moves to midnight on the first day of the current
        // year in the device's default time zone.
        calendar.set(calendar.get(Calendar.YEAR), 0, 1, 0, 0, 0)
        // Milliseconds are cleared separately because set(year, month, day, hour, minute, second)
        // does not reset them.
        calendar.set(Calendar.MILLISECOND, 0)
        val from = calendar.timeInMillis
        // Adding one year gives the next January 1 at midnight, so the range is half-open: from is
        // included and to is not.
        calendar.add(Calendar.YEAR, 1)
        val to = calendar.timeInMillis
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND " + COL_STATUS +">1 AND "+ COL_STATUS +"<10"
        // The bounds are epoch milliseconds, so created_date must be stored in the same unit for
        // orders to fall inside the year.
        selection += " AND "+ COL_CREATED_DATE +">=" + from + " AND "+ COL_CREATED_DATE +"<" + to
        val order = COL_CREATED_DATE+" DESC"

        val cursor = context.contentResolver.query(uri, null, selection, null, order)

        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()
        return results
    }

    /**
     * Uses the same store, flag, status and current-year filters as getBudget, but returns the sum
     * of total_ht instead of the rows.
     */
    fun getBudgetAmount(storeId:Long, userId:String, isManager: Boolean): Double {
        var result = 0.0

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        var calendar = Calendar.getInstance()
        calendar.set(calendar.get(Calendar.YEAR), 0, 1, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val from = calendar.timeInMillis
        calendar.add(Calendar.YEAR, 1)
        val to = calendar.timeInMillis
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0) + " AND "+ COL_STATUS +">1 AND "+ COL_STATUS +"<10"
        selection += " AND "+ COL_CREATED_DATE +">=" + from + " AND "+ COL_CREATED_DATE +"<" + to
        val order = COL_CREATED_DATE+" DESC"

        // The SUM projection makes the provider return a single aggregate value in column 0.
        val cursor = context.contentResolver.query(uri, arrayOf("SUM(" + COL_TOTAL_HT+")"), selection, null, order)

        // The result stays 0.0 if the cursor has no row.
        if (cursor!!.moveToFirst()) {
            result = cursor.getDouble(0)
        }

        cursor.close()

        return result
    }

    /**
     * Lists every order of the store for the flag, at any status, optionally limited to one
     * creator.
     */
    fun getByStoreId(storeId:Long, isManager: Boolean, creator: Creator?): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        var selection = COL_STORE_ID+"="+storeId+" AND "+ COL_IS_MANAGER + "=" + (if (isManager) 1 else 0)
        if (creator != null) {
            selection += " AND creator_id=" + creator.creatorId
        }

        val cursor = context.contentResolver.query(uri, null, selection, null, COL_CREATED_DATE+" DESC")
        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()

        return results
    }

    fun getMessages(storeId:Long, isManager: Boolean): ArrayList<StoreOrder> {
        var results: ArrayList<StoreOrder> = ArrayList()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Excludes only status 10; every other status, including 0, is kept.
        var selection = COL_STORE_ID+"="+storeId+" AND "+COL_STATUS+"<>10"+" AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0)
        val cursor = context.contentResolver.query(uri, null, selection, null, COL_CREATED_DATE+" DESC")
        while (cursor!!.moveToNext()) {
            var item = getItemCursor(cursor)
            results.add(item)
        }
        cursor.close()
        return results
    }

    /*Get Store Order by id*/
    fun getById(storeId:Long, productId: Long, isManager: Boolean): StoreOrder? {
        var item: StoreOrder? = null

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The productId argument is matched against the order id column, together with store and
        // flag, so an id stored under the other flag or store is not returned.
        var selection = COL_STORE_ID+"="+storeId+" AND "+COL_ID+"="+productId+ " AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0)

        val cursor = context.contentResolver.query(uri, null, selection, null, null)
        // Only the first matching row is read, and null is returned when nothing matches.
        if (cursor!!.moveToFirst()) {
            item = getItemCursor(cursor)
        }
        cursor.close()

        return item
    }

    /*Get Store Order from cursor*/
    private fun getItemCursor(cursor: Cursor): StoreOrder {
        // Looks up each column index by name, so the cursor must carry every column listed here.
        var item = StoreOrder()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.storeId = cursor.getLong(cursor.getColumnIndex(COL_STORE_ID))
        item.storeName = cursor.getString(cursor.getColumnIndex(COL_STORE_NAME))
        item.creatorId = cursor.getLong(cursor.getColumnIndex(COL_CREATOR_ID))
        item.creatorName = cursor.getString(cursor.getColumnIndex(COL_CREATOR_NAME))
        item.createdDate = cursor.getLong(cursor.getColumnIndex(COL_CREATED_DATE))
        item.status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))
        item.totalHT = cursor.getDouble(cursor.getColumnIndex(COL_TOTAL_HT))
        item.totalTTC = cursor.getDouble(cursor.getColumnIndex(COL_TOTAL_TTC))
        item.type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
        item.modifiedDate = cursor.getLong(cursor.getColumnIndex(COL_MODIFED_DATE))
        item.modificator = cursor.getString(cursor.getColumnIndex(COL_MODIFICATOR))
        item.userServiceId = cursor.getLong(cursor.getColumnIndex(COL_USER_SERVICE_ID))
        item.userServiceName = cursor.getString(cursor.getColumnIndex(COL_USER_SERVICE_NAME))
        item.userStructId = cursor.getLong(cursor.getColumnIndex(COL_USER_STRUCT_ID))
        item.userStructName = cursor.getString(cursor.getColumnIndex(COL_USER_STRUCT_NAME))
        item.validator = cursor.getString(cursor.getColumnIndex(COL_VALIDATOR))
        item.validateDate = cursor.getLong(cursor.getColumnIndex(COL_VALIDATED_DATE))
        item.eval = cursor.getInt(cursor.getColumnIndex(COL_EVAL))
        item.evalComment = cursor.getString(cursor.getColumnIndex(COL_EVAL_COMMENT))
        item.livraisonDate = cursor.getLong(cursor.getColumnIndex(COL_LIVRAISON_DATE))
        // Only a stored 1 becomes true; any other value becomes false.
        item.isManager = cursor.getInt(cursor.getColumnIndex(COL_IS_MANAGER)) == 1
        // Runs one extra lookup per row, so a list of n orders costs n calls to
        // MessageTableAdapter on top of the main query.
        item.numberMessageNotRead = MessageTableAdapter.getInstance(context).getNotificationCount(item.id, item.isManager)
        return item
    }

    /**
     * Holds the table and column names used in every selection, the table creation statement, and
     * the shared instance.
     */
    companion object {
        /* Table name */
        const val TABLE_NAME = "store_orders"

        /* Column name */
        const val COL_ID = "id"
        const val COL_STORE_ID = "store_id"
        const val COL_STORE_NAME = "store_name"
        const val COL_CREATOR_ID = "creator_id"
        const val COL_CREATOR_NAME = "creator_name"
        const val COL_CREATED_DATE = "created_date"
        const val COL_STATUS = "order_status"
        const val COL_TOTAL_HT = "total_ht"
        const val COL_TOTAL_TTC = "total_ttc"
        const val COL_TYPE = "order_type"
        const val COL_MODIFICATOR = "modificator"
        const val COL_MODIFED_DATE = "modified_date"
        const val COL_USER_SERVICE_ID = "service_id"
        const val COL_USER_SERVICE_NAME = "service_name"
        const val COL_USER_STRUCT_ID = "struct_id"
        const val COL_USER_STRUCT_NAME = "struct_name"
        const val COL_VALIDATOR = "validator"
        const val COL_VALIDATED_DATE = "validated_date"
        const val COL_EVAL = "eval"
        const val COL_EVAL_COMMENT = "eval_comment"
        const val COL_LIVRAISON_DATE = "livraison_date"
        const val COL_IS_MANAGER = "is_manager"

        /* Create String */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer" + ", " +
                COL_STORE_ID + " integer" + ", " +
                COL_STORE_NAME + " text" + ", " +
                COL_CREATOR_ID + " integer" + ", " +
                COL_CREATOR_NAME + " text" + ", " +
                COL_CREATED_DATE + " integer" + ", " +
                COL_STATUS + " integer" + ", " +
                COL_TOTAL_HT + " real" + ", " +
                COL_TOTAL_TTC + " real" + ", " +
                COL_TYPE + " text" + ", " +
                COL_MODIFICATOR + " text" + ", " +
                COL_MODIFED_DATE + " integer" + ", " +
                COL_USER_SERVICE_ID + " integer" + ", " +
                COL_USER_SERVICE_NAME + " text" + ", " +
                COL_USER_STRUCT_ID + " integer" + ", " +
                COL_USER_STRUCT_NAME + " text" + ", " +
                COL_VALIDATOR + " text" + "," +
                COL_VALIDATED_DATE + " integer" + "," +
                COL_EVAL + " integer" +","+
                COL_EVAL_COMMENT+ " text"+", "+
                COL_LIVRAISON_DATE + " integer" + ", " +
                COL_IS_MANAGER + " integer"+ ")"

        /**
         * Stays null until the first getInstance call and then holds the one adapter for the
         * process.
         */
        private var instance: OrderTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): OrderTableAdapter {
            // The adapter is created only on the first call, and the context passed in later calls
            // is ignored.
            when (instance) {
                // The application context is kept rather than the caller's context, so the
                // long-lived adapter does not hold on to an activity.
                null -> instance = OrderTableAdapter(context.applicationContext)
            }
            return instance as OrderTableAdapter
        }
    }


}
