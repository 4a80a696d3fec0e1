/*
 * Keeps contacts in a table keyed by id. A contact's company is stored only as company_id and
 * rebuilt on read through CompanyTableAdapter.getById. Rows go in with addOrUpdate and come out
 * with getById or getContactToSubmit, which picks the local contacts with negative ids. When a
 * local company receives its server id, updateCompanyId moves the contacts to it. If the company
 * table lacks that new id, reads fall back to a company holding only the id.
 */
package com.sollatra.FFTriathlon.controls.db.crm.comercial

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Company
import com.sollatra.FFTriathlon.objects.crm.Contact

import java.util.ArrayList

/**
 * Singleton adapter over the contact table. A negative id is a local contact not yet sent; the
 * company is stored by id and read back from the company table.
 */
class ContactTableAdapter private constructor(private val context: Context) {

    fun addOrUpdate(contact: Contact) {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()

        values.put(COL_ID, contact.id)
        // A contact without a company stores 0, which getItemCursor reads as none; a contact of
        // local company -2 stores -2.
        values.put(COL_COMPANY_ID, contact.company?.id ?: 0L)
        values.put(COL_CIVILITE, contact.cilvilite)
        values.put(COL_USER_CATEGORY_ID, contact.userCategoryId)
        values.put(COL_FIRST_NAME, contact.firstName)
        values.put(COL_LAST_NAME, contact.lastName)
        values.put(COL_EMAIL, contact.email)
        values.put(COL_TEL, contact.tel)
        values.put(COL_TEL2, contact.tel2)

        // id is the primary key and the provider replaces on conflict, so this also updates.
        context.contentResolver.insert(url, values)
    }

    /**
     * True only if a row with this id was removed.
     */
    fun delete(id: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, "$COL_ID=?", arrayOf(id.toString())) > 0
    }

    /**
     * Points the contacts of the local company oldId to the server id newId.
     */
    fun updateCompanyId(oldId: Long, newId: Long): Int {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues()
        values.put(COL_COMPANY_ID, newId)
        // Returns how many contacts moved. With oldId -2 and newId 57, every row whose company_id
        // is -2 now holds 57, and the next read looks up company 57.
        return context.contentResolver.update(url, values, "$COL_COMPANY_ID=?", arrayOf(oldId.toString()))
    }

    fun clear(): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, null, null) > 0
    }

    fun getContactToSubmit(): ArrayList<Contact> {
        val contacts = ArrayList<Contact>()

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Same selection as for companies: ids below 0, closest to zero first, with the text '0'
        // compared as a number against the integer column.
        val cursor = context.contentResolver.query(url, null, "$COL_ID<?", arrayOf("0"), COL_ID + " DESC")!!

        while (cursor.moveToNext()) {
            contacts.add(getItemCursor(cursor))
        }
        cursor.close()

        return contacts
    }

    /**
     * Used by the project adapter to rebuild a stored contact; null when absent.
     */
    internal fun getById(id: Long): Contact? {
        var contact: Contact? = null

        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, "$COL_ID=?", arrayOf(id.toString()), null)!!
        // The primary key allows at most one matching row.
        if (cursor.moveToFirst()) {
            contact = getItemCursor(cursor)
        }
        cursor.close()

        return contact
    }

    /**
     * Each contact with a company costs one more query on the company table, so reading n contacts
     * runs up to n extra queries.
     */
    private fun getItemCursor(cursor: Cursor): Contact {
        val contact = Contact()

        contact.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        val companyId = cursor.getLong(cursor.getColumnIndex(COL_COMPANY_ID))
        // 0 means no company. A company missing from its table keeps at least its id.
        if (companyId != 0L) {
            // For example, company_id 57 with no row 57 in the company table gives a Company whose
            // id is 57 and whose other fields are those of a new Company().
            contact.company = CompanyTableAdapter.getInstance(context).getById(companyId)
                    ?: Company().also { it.id = companyId }
        }
        contact.cilvilite = cursor.getString(cursor.getColumnIndex(COL_CIVILITE))
        // A NULL user_category_id comes back as 0 through getLong.
        contact.userCategoryId = cursor.getLong(cursor.getColumnIndex(COL_USER_CATEGORY_ID))
        contact.firstName = cursor.getString(cursor.getColumnIndex(COL_FIRST_NAME))
        contact.lastName = cursor.getString(cursor.getColumnIndex(COL_LAST_NAME))
        contact.email = cursor.getString(cursor.getColumnIndex(COL_EMAIL))
        contact.tel = cursor.getString(cursor.getColumnIndex(COL_TEL))
        contact.tel2 = cursor.getString(cursor.getColumnIndex(COL_TEL2))

        return contact
    }

    companion object {
        const val TABLE_NAME = "contact"
        const val COL_ID = "id"
        const val COL_COMPANY_ID = "company_id"
        const val COL_CIVILITE = "civilite"
        const val COL_USER_CATEGORY_ID = "user_category_id"
        const val COL_FIRST_NAME = "first_name"
        const val COL_LAST_NAME = "last_name"
        const val COL_EMAIL = "email"
        const val COL_TEL = "tel"
        const val COL_TEL2 = "tel2"

        /**
         * company_id has no foreign key, so deleting a company leaves its contacts pointing at the
         * old id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_ID + " integer primary key, " +
                COL_COMPANY_ID + " integer, " +
                COL_CIVILITE + " text, " +
                COL_USER_CATEGORY_ID + " integer, " +
                COL_FIRST_NAME + " text, " +
                COL_LAST_NAME + " text, " +
                COL_EMAIL + " text, " +
                COL_TEL + " text, " +
                COL_TEL2 + " text)"

        @SuppressLint("StaticFieldLeak")
        private var instance: ContactTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ContactTableAdapter {
            // The first call creates the instance with the application context, and later calls
            // reuse it.
            if (instance == null) instance = ContactTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
