/*
 * Stores OvourageStructure entries, each an id and a name, in the families table through the app's
 * content provider. add writes a whole list with one bulkInsert, clear empties the table, and
 * getAll reads every row back sorted by name, turning each cursor row into an object through
 * getItemCursor. The methods share only the table URI and the single adapter instance created by
 * the first getInstance call.
 */
package com.sollatra.FFTriathlon.controls.db.crm.store

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.OvourageStructure

class FamilyTableAdapter private constructor( private var context: Context ) {

    /**
     * Maps each structure to one ContentValues with its id and name, then inserts the whole array
     * in one call. It returns the inserted count that the resolver reports.
     */
    fun add( items: List<OvourageStructure> ): Int {
        val uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME )

        val arrayContentValues = arrayOfNulls<ContentValues>( items.size )

        for ( i in items.indices ) {
            val item = items[i]
            val values = ContentValues()

            values.put( COL_ID, item.id )
            values.put( COL_NAME, item.name )

            arrayContentValues[i] = values
        }

        return context.contentResolver.bulkInsert( uri, arrayContentValues )
    }

    /**
     * Removes all rows. It returns true only when at least one row was deleted, so an empty table
     * yields false.
     */
    fun clear(): Boolean {
        val uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME )
        val count = context.contentResolver.delete( uri, null, null )

        return count > 0
    }

    fun getAll(): ArrayList<OvourageStructure> {
        val items = ArrayList<OvourageStructure>()

        val uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME )
        val cursor = context.contentResolver.query( uri, null, null, null, COL_NAME )

        // A null cursor ends in NullPointerException rather than an empty list. With no rows, the
        // loop never runs and the result is empty.
        while ( cursor?.moveToNext() ?: throw NullPointerException() ) {
            items.add( getItemCursor(cursor) )
        }

        cursor.close()

        return items
    }

    private fun getItemCursor( cursor: Cursor ): OvourageStructure {
        val structure = OvourageStructure()
        structure.id = cursor.getLong( cursor.getColumnIndex(COL_ID) )
        structure.name = cursor.getString( cursor.getColumnIndex(COL_NAME) )

        return structure
    }


    companion object {

        private var instance: FamilyTableAdapter? = null

        @JvmStatic
        fun getInstance( context: Context ): FamilyTableAdapter {
            // Only the first call creates the adapter. Its application context is kept for later
            // calls, which ignore their own context argument.
            if ( instance == null ) {
                instance = FamilyTableAdapter( context.applicationContext )
            }

            return instance as FamilyTableAdapter
        }



        /**
         * Les différentes informations de la table
         */

        const val TABLE_NAME = "families"

        const val COL_ID = "id"
        const val COL_NAME = "name"

        /**
         * The id column has no primary key or unique constraint, so inserting the same list twice
         * without clear leaves duplicate rows.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" + COL_ID + " integer, " +
                COL_NAME + " text)"

    }

}
