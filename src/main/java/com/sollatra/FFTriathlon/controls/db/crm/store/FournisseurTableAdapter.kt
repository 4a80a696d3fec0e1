/*
 * Stores Fournisseur records, each an id and a name, in the fournisseurs table through the app's
 * content provider. The flow is: clear empties the table, add writes a batch with one bulkInsert,
 * and getAll reads every row back sorted by name, turning each row into a Fournisseur with
 * getItemCursor. All methods build the same table URI and run on the one instance that getInstance
 * creates.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Fournisseur

class FournisseurTableAdapter private constructor(private var context: Context) {

    /**
     * Builds one ContentValues per supplier with its id and name, then sends the array through a
     * single bulkInsert. It returns the count that the resolver reports.
     */
    fun add(items: List<Fournisseur>): Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        val arrayContentValues = arrayOfNulls<ContentValues>(items.size)

        for (i in items.indices) {
            val item = items[i]
            val values = ContentValues()

            values.put(COL_ID, item.id)
            values.put(COL_NAME, item.name)

            arrayContentValues[i] = values
        }

        return context.contentResolver.bulkInsert(uri, arrayContentValues)
    }

    /**
     * Deletes all suppliers. It returns false when no row existed, and that is not an error.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val count = context.contentResolver.delete(uri, null, null)

        return count > 0
    }

    fun getAll(): ArrayList<Fournisseur> {
        val items = ArrayList<Fournisseur>()

        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(uri, null, null, null, COL_NAME)

        // Throws NullPointerException if the query returns no cursor. An empty table gives an
        // empty list.
        while (cursor?.moveToNext() ?: throw NullPointerException()) {
            items.add(getItemCursor(cursor))
        }

        cursor.close()

        return items
    }

    private fun getItemCursor(cursor: Cursor): Fournisseur {
        val supplier = Fournisseur()
        supplier.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        supplier.name = cursor.getString(cursor.getColumnIndex(COL_NAME))

        return supplier
    }

    companion object {

        private var instance: FournisseurTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FournisseurTableAdapter {
            // The first call's application context is kept for the life of the instance. Contexts
            // passed on later calls are not used.
            if (instance == null) {
                instance = FournisseurTableAdapter(context.applicationContext)
            }

            return instance as FournisseurTableAdapter
        }



        /**
         * Les différentes informations de la table
         */

        const val TABLE_NAME = "fournisseurs"

        const val COL_ID = "id"
        const val COL_NAME = "name"

        /**
         * The schema has no key on id, so repeated inserts of one supplier create separate rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" + COL_ID + " integer, " +
                COL_NAME + " text)"

    }
}
