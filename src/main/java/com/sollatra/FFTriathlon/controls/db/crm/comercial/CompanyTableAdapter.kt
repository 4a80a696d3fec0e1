/*
 * Keeps companies in a table keyed by id and moves them between Company objects and rows through
 * the content provider. addOrUpdate writes all fields, and getCompanyToSubmit lists the local
 * companies. getById and getItemCursor rebuild objects column by column, and ContactTableAdapter
 * calls getById to fill a contact's company. Server and local companies share the table and are
 * told apart by the sign of id. One instance, holding the application context, serves every
 * caller.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Company

import java.util.ArrayList

/**
 * Singleton adapter over the company table. A negative id is a local company not yet sent.
 */
class CompanyTableAdapter private constructor(private val context: Context) {

    /**
     * Every column is set from the object, so replacing a row leaves none of its previous values
     * behind.
     */
    fun addOrUpdate(company: Company) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()

        values.put(COL_ID, company.id)
        values.put(COL_CATEGORY_ID, company.categoryId)
        values.put(COL_ORIGIN_ID, company.originId)
        values.put(COL_NAME, company.name)
        values.put(COL_ADDRESS, company.address)
        values.put(COL_ZIP, company.zip)
        values.put(COL_VILLE, company.ville)
        values.put(COL_COUNTRY, company.country)

        // id is the primary key and the provider replaces on conflict, so this also updates.
        context.contentResolver.insert(url, values)
    }

    /**
     * False when no row had this id.
     */
    fun delete(id: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, "$COL_ID=?", arrayOf(id.toString())) > 0
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    /**
     * Returns only ids below 0, and DESC puts those closest to zero first: stored ids -1, -3 and
     * 12 give -1, then -3.
     */
    fun getCompanyToSubmit(): ArrayList<Company> {
        val companies = ArrayList<Company>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The bound '0' is text, but SQLite applies the integer column's affinity to it, so the
        // comparison is numeric.
        val cursor = context.contentResolver.query(url, null, "$COL_ID<?", arrayOf("0"), COL_ID + " DESC")!!

        while (cursor.moveToNext()) {
            companies.add(getItemCursor(cursor))
        }
        cursor.close()

        return companies
    }

    /**
     * Used by the contact and project adapters to rebuild a stored company; null when absent.
     */
    internal fun getById(id: Long): Company? {
        var company: Company? = null

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, "$COL_ID=?", arrayOf(id.toString()), null)!!
        // id is the primary key, so at most one row matches and moveToFirst reads it.
        if (cursor.moveToFirst()) {
            company = getItemCursor(cursor)
        }
        cursor.close()

        return company
    }

    /**
     * Columns are looked up by name, so the cursor must contain them all; a NULL integer column
     * reads back as 0 through getLong.
     */
    private fun getItemCursor(cursor: Cursor): Company {
        val company = Company()

        company.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        company.categoryId = cursor.getLong(cursor.getColumnIndex(COL_CATEGORY_ID))
        company.originId = cursor.getLong(cursor.getColumnIndex(COL_ORIGIN_ID))
        company.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        company.address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS))
        company.zip = cursor.getString(cursor.getColumnIndex(COL_ZIP))
        company.ville = cursor.getString(cursor.getColumnIndex(COL_VILLE))
        company.country = cursor.getString(cursor.getColumnIndex(COL_COUNTRY))

        return company
    }

    companion object {
        const val TABLE_NAME = "company"
        const val COL_ID = "id"
        const val COL_CATEGORY_ID = "category_id"
        const val COL_ORIGIN_ID = "origin_id"
        const val COL_NAME = "name"
        const val COL_ADDRESS = "address"
        const val COL_ZIP = "zip"
        const val COL_VILLE = "ville"
        const val COL_COUNTRY = "country"

        /**
         * integer primary key makes id the SQLite rowid alias, and explicit negative values are
         * accepted, which lets local and server ids share the column.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key, " +
                COL_CATEGORY_ID + " integer, " +
                COL_ORIGIN_ID + " integer, " +
                COL_NAME + " text, " +
                COL_ADDRESS + " text, " +
                COL_ZIP + " text, " +
                COL_VILLE + " text, " +
                COL_COUNTRY + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: CompanyTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): CompanyTableAdapter {
            // Later calls return the first instance whatever context they pass.
            if (instance == null) instance = CompanyTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
