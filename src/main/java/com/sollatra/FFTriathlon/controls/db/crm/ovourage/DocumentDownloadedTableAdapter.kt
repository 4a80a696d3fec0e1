/*
 * Keeps track of where downloaded documents were saved by mapping each document id to a file path,
 * in a table reached through the app's content provider. The two add overloads write one or many
 * rows, get looks up the path for an id, and clear empties the table.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.Doc

class DocumentDownloadedTableAdapter private constructor(private val context: Context) {
	fun add(docs: List<Doc>): Int {
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		val inserts = arrayOfNulls<ContentValues>(docs.size)

		var i = 0
		for (doc in docs) {
			val values = ContentValues()

			values.put(COL_PATH, doc.filePath)
			values.put(COL_DOC_ID, doc.id)

			inserts[i++] = values
		}

		return context.contentResolver.bulkInsert(url, inserts.requireNoNulls())
	}

	/**
	 * Inserts a single row; the Uri that insert returns is not used.
	 */
	fun add(doc: Doc) {
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		val values = ContentValues()

		values.put(COL_PATH, doc.filePath)
		values.put(COL_DOC_ID, doc.id)

		context.contentResolver.insert(url, values)
	}

	fun clear(): Boolean {
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		return context.contentResolver.delete(url, null, null) > 0
	}

	/**
	 * Returns the stored path for the id, or null when no row matches.
	 */
	operator fun get(docId: Long): String? {
		var path: String? = null

		// Get cursor
		val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
		val cursor = context.contentResolver.query(url, null, COL_DOC_ID + "=" + docId, null, null)!!

		// Get item
		if (cursor.moveToNext()) {
			path = cursor.getString(cursor.getColumnIndex(COL_PATH))
		}

		// Close cursor
		cursor.close()

		return path
	}

	companion object {
		const val TABLE_NAME = "downloaded_docs"
		const val COL_DOC_ID = "doc_id"
		const val COL_PATH = "file_path"

		/**
		 * doc_id is the primary key, so the table holds at most one path per document.
		 */
		const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
				COL_DOC_ID + " integer primary key, " +
				COL_PATH + " text)"

		@SuppressLint("StaticFieldLeak")
		private var instance: DocumentDownloadedTableAdapter? = null

		@JvmStatic
		fun getInstance(context: Context): DocumentDownloadedTableAdapter {
			if (instance == null) instance = DocumentDownloadedTableAdapter(context.applicationContext)

			return instance!!
		}
	}
}
