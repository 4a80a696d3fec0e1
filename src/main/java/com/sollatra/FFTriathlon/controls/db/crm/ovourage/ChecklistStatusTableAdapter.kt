/*
 * Records a status value for each pair of ovourage id and structure id in a table served by the
 * app's content provider. add writes the objects in one bulk insert, getByOvourageId and getStatus
 * read them back, and clear and remove delete rows, each through the URI built from
 * ContentProviderDB.CONTENT_URI plus TABLE_NAME. getItemCursor turns rows into ChecklistStatus
 * objects, and getInstance supplies the shared adapter.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.ChecklistStatus

import java.util.ArrayList

class ChecklistStatusTableAdapter private constructor(private val context: Context) {

	fun add(statuses: List<ChecklistStatus>): Int {
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		val inserts = arrayOfNulls<ContentValues>(statuses.size)

		var i = 0
		for (status in statuses) {
			val values = ContentValues()

			values.put(COL_OVOURAGE_ID, status.ovourageId)
			values.put(COL_STATUS, status.status)
			values.put(COL_STRUCTURE_ID, status.structId)

			inserts[i++] = values
		}

		// The count bulkInsert reports is returned; every array slot was set in the loop, so
		// requireNoNulls passes the array through.
		return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
	}

	fun clear(): Boolean {
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		return context.contentResolver.delete(url, null, null) > 0
	}

	fun remove(ovourageId: Long): Boolean {
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		return (context.contentResolver.delete(url, COL_OVOURAGE_ID + "=" + ovourageId, null)) > 0
	}

	fun getByOvourageId(ovourageId: Long): ArrayList<ChecklistStatus> {
		val statuses = ArrayList<ChecklistStatus>()

		// Get cursor
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		// No sort order is given, so rows come back in the provider's order.
		val cursor = context.contentResolver.query(url, null, COL_OVOURAGE_ID + "=" + ovourageId, null, null)!!

		// Get items
		while (cursor.moveToNext()) {
			statuses.add(getItemCursor(cursor))
		}

		// Close cursor
		cursor.close()

		return statuses
	}

	/**
	 * Returns the status of the first matching row, or 0 when the pair has no row; for example,
	 * ovourage 5 with structure 7 and no stored row yields 0.
	 */
	fun getStatus(ovourageId: Long, structureId: Long): Int {
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		val cursor = context.contentResolver.query(url, arrayOf(COL_STATUS), COL_OVOURAGE_ID + "=" + ovourageId + " AND " + COL_STRUCTURE_ID + "=" + structureId, null, null)!!

		val status = if (cursor.moveToFirst()) {
			cursor.getInt(cursor.getColumnIndex(COL_STATUS))
		} else 0

		cursor.close()
		return status
	}

	fun getCount(userId: String): Int {
		// Get cursor
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		// Counts rows whose status column equals the given string, which is bound as a selection
		// argument.
		val cursor = context.contentResolver.query(url, arrayOf(COL_OVOURAGE_ID), COL_STATUS + "=?", arrayOf(userId), null)!!

		// Get item
		val count = cursor.count

		// Close cursor
		cursor.close()

		return count
	}

	private fun getItemCursor(cursor: Cursor): ChecklistStatus {
		val status = ChecklistStatus()

		status.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
		status.structId = cursor.getLong(cursor.getColumnIndex(COL_STRUCTURE_ID))
		status.status = cursor.getInt(cursor.getColumnIndex(COL_STATUS))

		return status
	}

	companion object {
		const val TABLE_NAME = "checklist_statuses"
		const val COL_OVOURAGE_ID = "ovourage_id"
		const val COL_STRUCTURE_ID = "struct_id"
		const val COL_STATUS = "status"

		const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
				COL_OVOURAGE_ID + " integer, " +
				COL_STRUCTURE_ID + " integer, " +
				COL_STATUS + " integer)"

		@SuppressLint("StaticFieldLeak")
		private var instance: ChecklistStatusTableAdapter? = null

		@JvmStatic
		fun getInstance(context: Context): ChecklistStatusTableAdapter {
			// Built on the first call with the application context and reused afterwards.
			if (instance == null) instance = ChecklistStatusTableAdapter(context.applicationContext)

			return instance!!
		}
	}
}
