/*
 * Caches formation groups, with their feature flags, dates and titles, in a local table reached
 * through the content resolver. add flattens each FormationGroup into one row and sends them all
 * in a single bulk insert. getAll reads every row back sorted by name, and clear empties the
 * table. No method updates or deletes a single group, so replacing the cached groups means calling
 * clear before add. Flags are stored as integers 1 or 0, and dates as integers.
 */
package com.sollatra.FFTriathlon.controls.db.crm.formation

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.FormationGroup

import java.util.ArrayList

class FormationGroupTableAdapter private constructor(private var context: Context) {
    companion object {
        /**
         * Built once from the application context by the first getInstance call; later calls
         * return the same adapter whatever context they pass.
         */
        private var instance: FormationGroupTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): FormationGroupTableAdapter {
            instance = instance ?: FormationGroupTableAdapter(context.applicationContext)
            return instance as FormationGroupTableAdapter
        }

        const val TABLE_NAME = "formation_group"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_PHOTO = "photo"
        const val COL_STATUS = "status"
        const val COL_IS_FORM = "is_form"
        const val COL_IS_CONTACT = "is_contact"
        const val COL_IS_MESSAGE = "is_message"
        const val COL_IS_DOC = "is_doc"
        const val COL_IS_SIGNAL = "is_signal"
        const val COL_IS_INTEL = "is_intel"
        const val COL_IS_EVENT = "is_event"
        const val COL_BEGIN_DATE = "begin_date"
        const val COL_END_DATE = "end_date"
        const val COL_FACTURATION_DATE = "facturation_date"
        const val COL_FOMATION_TITLE = "formation_title"
        const val COL_GROUP_PROFILE = "group_profile"

        /**
         * id has no primary key or unique constraint here, so adding the same group twice leaves
         * two rows, and getAll returns both.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COL_ID integer, " +
                "$COL_NAME text, " +
                "$COL_PHOTO text, " +
                "$COL_IS_FORM integer, " +
                "$COL_IS_CONTACT integer, " +
                "$COL_IS_MESSAGE integer, " +
                "$COL_IS_DOC integer, " +
                "$COL_IS_SIGNAL integer, " +
                "$COL_IS_INTEL integer, " +
                "$COL_IS_EVENT integer, " +
                "$COL_STATUS integer, " +
                "$COL_BEGIN_DATE integer, " +
                "$COL_END_DATE integer, " +
                "$COL_FACTURATION_DATE integer, " +
                "$COL_FOMATION_TITLE text, " +
                "$COL_GROUP_PROFILE text)"
    }

    /**
     * Builds one ContentValues per group in list order. For example, a list of 4 groups gives an
     * array of 4, and bulkInsert returns the resolver's count of rows created.
     */
    fun add(items: List<FormationGroup>) : Int {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val valuess = Array(items.size, { pos ->
            val item = items[pos]
            ContentValues().apply {
                put(COL_ID, item.id)
                put(COL_NAME, item.name)
                put(COL_PHOTO, item.photo)
                // Each Boolean flag becomes 1 for true and 0 for false; getItemCursor treats only
                // 1 as true.
                put(COL_IS_FORM, if (item.isForm) 1 else 0)
                put(COL_IS_CONTACT, if (item.isContact) 1 else 0)
                put(COL_IS_MESSAGE, if (item.isMessage) 1 else 0)
                put(COL_IS_DOC, if (item.isDoc) 1 else 0)
                // These flags are put in a different order from the one the CREATE statement
                // lists; ContentValues is keyed by column name, so the order has no effect.
                put(COL_IS_INTEL, if (item.isIntel) 1 else 0)
                put(COL_IS_SIGNAL, if (item.isSignal) 1 else 0)
                put(COL_IS_EVENT, if (item.isEvent) 1 else 0)
                put(COL_BEGIN_DATE, item.beginDate)
                put(COL_END_DATE, item.endDate)
                put(COL_FACTURATION_DATE, item.facturationDate)
                put(COL_FOMATION_TITLE, item.formationTitle)
                put(COL_GROUP_PROFILE, item.groupProfile)
            }
        })
        return context.contentResolver.bulkInsert(uri, valuess)
    }

    /**
     * True only when at least one row was deleted; an already empty table gives false.
     */
    fun clear() : Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val result = context.contentResolver.delete(uri, null, null)
        return result > 0
    }

    fun getAll(): ArrayList<FormationGroup> {
        val items = arrayListOf<FormationGroup>()
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // The null projection returns all columns, so getItemCursor can look each one up by name;
        // rows come back ordered by name.
        val cursor = context.contentResolver.query(uri, null, null, null, COL_NAME)!!
        while (cursor.moveToNext()) {
            items.add(getItemCursor(cursor))
        }
        cursor.close()
        return items
    }

    /**
     * Rebuilds one FormationGroup from the cursor's current row; getAll moves the cursor and
     * closes it afterwards.
     */
    private fun getItemCursor(cursor: Cursor): FormationGroup {
        return FormationGroup().apply {
            id = cursor.getLong(cursor.getColumnIndex(COL_ID))
            name = cursor.getString(cursor.getColumnIndex(COL_NAME))
            photo = cursor.getString(cursor.getColumnIndex(COL_PHOTO))
            isForm = cursor.getInt(cursor.getColumnIndex(COL_IS_FORM)) == 1
            isContact = cursor.getInt(cursor.getColumnIndex(COL_IS_CONTACT)) == 1
            isMessage = cursor.getInt(cursor.getColumnIndex(COL_IS_MESSAGE)) == 1
            isDoc = cursor.getInt(cursor.getColumnIndex(COL_IS_DOC)) == 1
            isIntel = cursor.getInt(cursor.getColumnIndex(COL_IS_INTEL)) == 1
            isEvent = cursor.getInt(cursor.getColumnIndex(COL_IS_EVENT)) == 1
            isSignal = cursor.getInt(cursor.getColumnIndex(COL_IS_SIGNAL)) == 1
            // Dates are read back as the same Long values add stored; no unit conversion happens
            // here.
            beginDate = cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE))
            endDate = cursor.getLong(cursor.getColumnIndex(COL_END_DATE))
            facturationDate = cursor.getLong(cursor.getColumnIndex(COL_FACTURATION_DATE))
            formationTitle = cursor.getString(cursor.getColumnIndex(COL_FOMATION_TITLE))
            groupProfile = cursor.getString(cursor.getColumnIndex(COL_GROUP_PROFILE))
        }
    }
}
