/*
 * Keeps store products in a products table, reached through the content resolver at that table's
 * path under ContentProviderDB.CONTENT_URI, and converts rows to and from StoreProduct. Each row
 * gets an is_manager value of 1 or 0 when it is added. Every read, quantity reset and the flagged
 * clear filter on that value, so the two modes keep separate copies of the same catalogue. Callers
 * get the one shared instance from getInstance. add fills rows, the get and search methods read
 * them back through getItemCursor, and the update and clear methods change or delete rows in
 * place.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct

/**
 * The constructor is private, so instances come only from getInstance, which passes the
 * application context rather than the caller's context.
 */
class ProductTableAdapter private constructor(private val context: Context) {
    companion object {
        /**
         * Used in CREATE_TABLE and also appended as the path segment to
         * ContentProviderDB.CONTENT_URI in every resolver call below.
         */
        const val TABLE_NAME: String = "products"

        const val COL_ID: String = "id"
        const val COL_STORE_ID: String = "store_id"
        const val COL_STOCK_ID: String = "stock_id"
        const val COL_FAMILY_ID: String = "family_id"
        const val COL_SUBFAMILY_ID: String = "subfamily_id"
        const val COL_SUBFAMILY_NAME: String = "subfamily_name"
        const val COL_FOURNISSEUR_ID: String = "fournisseur_id"
        const val COL_FOURNISSEUR_NAME: String = "fournisseur_name"
        const val COL_NAME: String = "name"
        const val COL_PRICE_VTHT: String = "price_vtht"
        const val COL_PRICE_VTTC: String = "price_vttc"
        const val COL_PRICE_TVA: String = "price_tva"
        const val COL_REF: String = "ref"
        const val COL_STOCK_QUANTITY: String = "stock_quantity"
        const val COL_STOCK_QUANTITY_NB: String = "stock_quantity_nb"
        const val COL_QUANTITY: String = "quantity"
        const val COL_QUANTITY_MAX: String = "quantity_max"
        const val COL_REF_EXTERNE: String = "ref_externe"
        const val COL_DESCRIPTION: String = "description"
        const val COL_PACKING: String = "pr_packing"
        const val COL_PHOTO: String = "photo"
        const val COL_PLACE_NAME: String = "place_name"
        /**
         * add stores this column as the integer 1 or 0. getItemCursor turns only the value 1 into
         * true.
         */
        const val COL_IS_MANAGER: String = "is_manager"
        const val COL_STOCK_ORDER: String = "stock_order"
        const val COL_QRCODE: String = "qrcode"
        const val COL_INVENTORY_DATE: String = "inventory_date"
        const val COL_INVENTORY_USER: String = "inventory_user"

        /**
         * The table has no primary key or unique constraint. Adding the same product twice
         * therefore creates two rows, and the id lookups return whichever matching row sorts first
         * by name.
         */
        const val CREATE_TABLE: String = ("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ("
                + COL_ID + " integer, "
                + COL_STORE_ID + " integer, "
                + COL_STOCK_ID + " integer, "
                + COL_FAMILY_ID + " integer, "
                + COL_SUBFAMILY_ID + " integer, "
                + COL_SUBFAMILY_NAME + " text, "
                + COL_FOURNISSEUR_ID + " integer, "
                + COL_FOURNISSEUR_NAME + " text, "
                + COL_NAME + " text, "
                + COL_PRICE_VTHT + " real, "
                + COL_PRICE_TVA + " real, "
                + COL_PRICE_VTTC + " real, "
                + COL_REF + " text, "
                + COL_STOCK_QUANTITY + " real, "
                + COL_STOCK_QUANTITY_NB + " real, "
                + COL_QUANTITY_MAX + " real, "
                + COL_QUANTITY + " real, "
                + COL_REF_EXTERNE + " text, "
                + COL_DESCRIPTION + " text,"
                + COL_PACKING + " text,"
                + COL_PHOTO + " text,"
                + COL_PLACE_NAME + " text,"
                + COL_QRCODE + " text,"
                + COL_INVENTORY_DATE + " text,"
                + COL_INVENTORY_USER + " text,"
                + COL_STOCK_ORDER + " integer,"
                + COL_IS_MANAGER + " integer"
                + ")")

        /**
         * Set on the first getInstance call and kept for the life of the process.
         */
        private var instance: ProductTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ProductTableAdapter {
            // The context argument matters only on the first call. Later calls return the existing
            // instance whatever context they pass.
            if (instance == null) instance = ProductTableAdapter(context.applicationContext)
            return instance!!
        }
    }

    /**
     * Builds one ContentValues per item, tags each with the isManager flag, and sends all of them
     * in one bulkInsert. It returns the row count reported by the resolver. An empty list produces
     * an empty array.
     */
    fun add(items: List<StoreProduct>, isManager: Boolean): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val values = arrayOfNulls<ContentValues>(items.size)
        for (i in items.indices) {
            val item = items[i]
            val cv = ContentValues()
            cv.put(COL_ID, item.id)
            cv.put(COL_STORE_ID, item.storeId)
            cv.put(COL_STOCK_ID, item.stockId)
            cv.put(COL_FAMILY_ID, item.familyId)
            cv.put(COL_SUBFAMILY_ID, item.subFamilyId)
            cv.put(COL_SUBFAMILY_NAME, item.subFamilyTitle)
            cv.put(COL_FOURNISSEUR_ID, item.fournisseurId)
            cv.put(COL_FOURNISSEUR_NAME, item.fournisseurTitle)
            cv.put(COL_NAME, item.name)
            cv.put(COL_PRICE_VTHT, item.priceVTHT)
            cv.put(COL_PRICE_VTTC, item.priceVTTC)
            cv.put(COL_PRICE_TVA, item.priceTVA)
            cv.put(COL_REF, item.ref)
            cv.put(COL_QUANTITY, item.quantity)
            cv.put(COL_STOCK_QUANTITY, item.stockQuantity)
            cv.put(COL_STOCK_QUANTITY_NB, item.stockQuantityNb)
            cv.put(COL_QUANTITY_MAX, item.quantityMax)
            cv.put(COL_REF_EXTERNE, item.refExterne)
            cv.put(COL_DESCRIPTION, item.description)
            cv.put(COL_PACKING, item.packaging)
            cv.put(COL_PHOTO, item.photo)
            cv.put(COL_QRCODE, item.qrCode)
            cv.put(COL_INVENTORY_DATE, item.inventoryDate)
            cv.put(COL_INVENTORY_USER, item.inventoryUser)
            cv.put(COL_PLACE_NAME, item.placeName)
            cv.put(COL_STOCK_ORDER, item.stockOrder)
            // Later reads filter on this value, so rows added with true are not seen by calls that
            // pass false, and the reverse.
            cv.put(COL_IS_MANAGER, if (isManager) 1 else 0)
            values[i] = cv
        }

        return context.contentResolver.bulkInsert(uri, values)
    }

    /**
     * Changes only the quantity column on rows that match the store, product and flag. For
     * example, storeId 5, productId 12 and isManager true build store_id=5 AND id=12 AND
     * is_manager=1. If no row matches, nothing changes.
     */
    fun updateQuantity(storeId: Long, productId: Long, quantity: Double, isManager: Boolean) {
        val cv = ContentValues()
        cv.put(COL_QUANTITY, quantity)
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.update(uri, cv, COL_STORE_ID + "=" + storeId + " AND " + COL_ID + "=" + productId + " AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null)
    }

    /**
     * Sets quantity to 0 on every row with the given flag in all stores, and keeps the rows
     * themselves. The overload below does the same for one store only.
     */
    fun clearOrder(isManager: Boolean) {
        val cv = ContentValues()
        cv.put(COL_QUANTITY, 0)

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.update(uri, cv, COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null)
    }

    fun clearOrder(storeId: Long, isManager: Boolean) {
        val cv = ContentValues()
        cv.put(COL_QUANTITY, 0)

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        context.contentResolver.update(uri, cv, COL_STORE_ID + "=" + storeId + " AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null)
    }

    /**
     * Returns every row for the store and flag, sorted by name, or an empty list if none match.
     * The !! throws if the resolver returns no cursor.
     */
    fun getByStoreId(storeId: Long, isManager: Boolean): ArrayList<StoreProduct> {
        val items = ArrayList<StoreProduct>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, COL_STORE_ID + "=" + storeId + " AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, COL_NAME)
        while (cursor!!.moveToNext()) items.add(getItemCursor(cursor))
        cursor.close()

        return items
    }

    /**
     * Moves to the first row in name order that matches the store, id and flag, and returns null
     * if there is none.
     */
    fun getById(storeId: Long, productId: Long, isManager: Boolean): StoreProduct? {
        var item: StoreProduct? = null

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, COL_STORE_ID + "=" + storeId + " AND " + COL_ID + "=" + productId + " AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, COL_NAME)
        if (cursor!!.moveToFirst()) item = getItemCursor(cursor)
        cursor.close()

        return item
    }

    /**
     * Works like the lookup above but has no store filter. If the id is present in several stores,
     * it returns the row whose name sorts first.
     */
    fun getById(productId: Long, isManager: Boolean): StoreProduct? {
        var item: StoreProduct? = null

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, COL_ID + "=" + productId + " AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, COL_NAME)
        if (cursor!!.moveToFirst()) item = getItemCursor(cursor)
        cursor.close()

        return item
    }

    /**
     * Returns the store's products whose id appears in cart_products rows for the same store, user
     * service and user structure, filtered by flag and sorted by name. The subquery reads
     * cart_products inside this selection, so it relies on that table being queryable alongside
     * products.
     */
    fun getOrderByStoreId(storeId: Long, userServiceId: Long, userStructId: Long, isManager: Boolean): ArrayList<StoreProduct> {
        val items = ArrayList<StoreProduct>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Only products that are in the cart of the given user service and structure
        val cursor = context.contentResolver.query(uri, null, COL_STORE_ID + "=" + storeId + " AND " + COL_ID + " IN(" +
                "SELECT " + COL_ID + " FROM " + "cart_products" +
                " WHERE " + "store_id" + "=" + storeId +
                " AND " + "coL_user_service_id" + "=" + userServiceId +
                " AND " + "user_struct_id" + "=" + userStructId +
                ") AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null, COL_NAME)
        while (cursor!!.moveToNext()) items.add(getItemCursor(cursor))
        cursor.close()

        return items
    }

    /**
     * Reads the cursor's current row into a new StoreProduct, finding each column by name. The
     * query must therefore return these columns, which every caller does by passing a null
     * projection.
     */
    private fun getItemCursor(cursor: Cursor): StoreProduct {
        val item = StoreProduct()
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.storeId = cursor.getLong(cursor.getColumnIndex(COL_STORE_ID))
        item.stockId = cursor.getLong(cursor.getColumnIndex(COL_STOCK_ID))
        item.familyId = cursor.getLong(cursor.getColumnIndex(COL_FAMILY_ID))
        item.subFamilyId = cursor.getLong(cursor.getColumnIndex(COL_SUBFAMILY_ID))
        item.subFamilyTitle = cursor.getString(cursor.getColumnIndex(COL_SUBFAMILY_NAME))
        item.fournisseurId = cursor.getLong(cursor.getColumnIndex(COL_FOURNISSEUR_ID))
        item.fournisseurTitle = cursor.getString(cursor.getColumnIndex(COL_FOURNISSEUR_NAME))
        item.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        item.priceVTHT = cursor.getDouble(cursor.getColumnIndex(COL_PRICE_VTHT))
        item.priceVTTC = cursor.getDouble(cursor.getColumnIndex(COL_PRICE_VTTC))
        item.priceTVA = cursor.getDouble(cursor.getColumnIndex(COL_PRICE_TVA))
        item.ref = cursor.getString(cursor.getColumnIndex(COL_REF))
        item.refExterne = cursor.getString(cursor.getColumnIndex(COL_REF_EXTERNE))
        item.stockQuantityNb = cursor.getDouble(cursor.getColumnIndex(COL_STOCK_QUANTITY_NB))
        item.stockQuantity = cursor.getDouble(cursor.getColumnIndex(COL_STOCK_QUANTITY))
        item.quantity = cursor.getDouble(cursor.getColumnIndex(COL_QUANTITY))
        item.quantityMax = cursor.getDouble(cursor.getColumnIndex(COL_QUANTITY_MAX))
        item.photo = cursor.getString(cursor.getColumnIndex(COL_REF_EXTERNE))
        item.description = cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION))
        item.photo = cursor.getString(cursor.getColumnIndex(COL_PHOTO))
        item.packaging = cursor.getString(cursor.getColumnIndex(COL_PACKING))
        item.qrCode = cursor.getString(cursor.getColumnIndex(COL_QRCODE))
        item.inventoryDate = cursor.getLong(cursor.getColumnIndex(COL_INVENTORY_DATE))
        item.inventoryUser = cursor.getString(cursor.getColumnIndex(COL_INVENTORY_USER))
        item.placeName = cursor.getString(cursor.getColumnIndex(COL_PLACE_NAME))
        item.isManager = cursor.getInt(cursor.getColumnIndex(COL_IS_MANAGER)) == 1

        return item
    }

    /**
     * Deletes every row, whatever its flag. Returns true only if at least one row was removed, so
     * an already empty table gives false.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val count = context.contentResolver.delete(uri, null, null)

        return count > 0
    }

    /**
     * Deletes only the rows with the given flag and leaves the other mode's rows in place.
     */
    fun clear(isManager: Boolean): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val count = context.contentResolver.delete(uri, COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), null)

        return count > 0
    }

    /**
     * Sets stock_quantity for the product in that store. There is no is_manager filter, so
     * matching rows of both flags change.
     */
    fun update(productId: Long, storeId: Long, stockQuantity: Double) {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cv = ContentValues()
        cv.put(COL_STOCK_QUANTITY, stockQuantity)
        context.contentResolver.update(uri, cv, COL_ID + "=" + productId + " AND " + COL_STORE_ID + "=" + storeId, null)
    }

    /**
     * Overwrites the item's columns on rows that match its id and store id, for both flag values,
     * and returns the number of rows changed. stock_order, stock_quantity_nb and is_manager are
     * not put, so rows keep their stored values in those columns.
     */
    fun update(item: StoreProduct): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cv = ContentValues()
        cv.put(COL_ID, item.id)
        cv.put(COL_STORE_ID, item.storeId)
        cv.put(COL_STOCK_ID, item.stockId)
        cv.put(COL_FAMILY_ID, item.familyId)
        cv.put(COL_SUBFAMILY_ID, item.subFamilyId)
        cv.put(COL_SUBFAMILY_NAME, item.subFamilyTitle)
        cv.put(COL_FOURNISSEUR_ID, item.fournisseurId)
        cv.put(COL_FOURNISSEUR_NAME, item.fournisseurTitle)
        cv.put(COL_NAME, item.name)
        cv.put(COL_PRICE_VTHT, item.priceVTHT)
        cv.put(COL_PRICE_VTTC, item.priceVTTC)
        cv.put(COL_PRICE_TVA, item.priceTVA)
        cv.put(COL_REF, item.ref)
        cv.put(COL_QUANTITY, item.quantity)
        cv.put(COL_STOCK_QUANTITY, item.stockQuantity)
        cv.put(COL_QUANTITY_MAX, item.quantityMax)
        cv.put(COL_REF_EXTERNE, item.refExterne)
        cv.put(COL_DESCRIPTION, item.description)
        cv.put(COL_PACKING, item.packaging)
        cv.put(COL_PHOTO, item.photo)
        cv.put(COL_QRCODE, item.qrCode)
        cv.put(COL_INVENTORY_DATE, item.inventoryDate)
        cv.put(COL_INVENTORY_USER, item.inventoryUser)
        cv.put(COL_PLACE_NAME, item.placeName)

        val count = context.contentResolver.update(uri, cv, COL_ID + "=" + item.id + " AND " + COL_STORE_ID + "=" + item.storeId, null)

        return count
    }

    /**
     * Builds the selection piece by piece. Store and flag are always included. Supplier, family
     * and subfamily are added only when their id is above 0, so 0 or a negative id applies no
     * filter on that field. For example, storeId 5, fournisseurId 0, familyId 3, an empty keyword
     * and isManager false give store_id=5 AND is_manager=0 AND family_id=3 with no bound
     * arguments.
     */
    fun search(storeId: Long, fournisseurId: Long, familyId: Long, subFamilyId: Long, keyword: String, isManager: Boolean, storeDisplay: String): ArrayList<StoreProduct> {
        val items = ArrayList<StoreProduct>()

        val sb = StringBuilder()
        val args = ArrayList<String>()
        sb.append(COL_STORE_ID).append("=").append(storeId)
        sb.append(" AND ").append(COL_IS_MANAGER).append("=").append(if (isManager) 1 else 0)
        if (fournisseurId > 0) sb.append(" AND ").append(COL_FOURNISSEUR_ID).append("=").append(fournisseurId)
        if (familyId > 0) sb.append(" AND ").append(COL_FAMILY_ID).append("=").append(familyId)
        if (subFamilyId > 0) sb.append(" AND ").append(COL_SUBFAMILY_ID).append("=").append(subFamilyId)
        // A non-empty keyword adds an OR of four LIKE tests over name, ref, description and
        // ref_externe. The keyword is bound as an argument, not pasted into the SQL, but any % or
        // _ inside it still acts as a LIKE wildcard. For example, "vis" is bound as "%vis%" and
        // matches a name such as "Tournevis".
        if (keyword.isNotEmpty()) {
            sb.append(" AND (").append(COL_NAME).append(" LIKE ?")
            sb.append(" OR ").append(COL_REF).append(" LIKE ?")
            sb.append(" OR ").append(COL_DESCRIPTION).append(" LIKE ?")
            sb.append(" OR ").append(COL_REF_EXTERNE).append(" LIKE ?")
            sb.append(")")
            // One bound pattern per LIKE placeholder
            repeat(4) { args.add("%$keyword%") }
        }

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // With no keyword it passes null rather than an empty argument array. A storeDisplay of
        // exactly ALFA sorts by name ascending, and any other value sorts by stock_order
        // descending.
        val cursor = context.contentResolver.query(uri, null, sb.toString(), if (args.isEmpty()) null else args.toTypedArray(), if (storeDisplay == "ALFA") "name ASC" else COL_STOCK_ORDER + " DESC")
        while (cursor!!.moveToNext()) items.add(getItemCursor(cursor))
        cursor.close()

        return items
    }

    /**
     * Unlike the other lookups, the store id and QR code are bound as arguments, so the code must
     * match the stored string exactly. Returns the first match in name order, or null.
     */
    fun getByQrCode(storeId: Long, qrCode: String, isManager: Boolean): StoreProduct? {
        var item: StoreProduct? = null

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, COL_STORE_ID + "=? AND " + COL_QRCODE + "=? AND " + COL_IS_MANAGER + "=" + (if (isManager) 1 else 0), arrayOf(storeId.toString(), qrCode), COL_NAME)
        if (cursor!!.moveToFirst()) item = getItemCursor(cursor)
        cursor.close()

        return item
    }
}
