/*
 * Gives each table of group rows the same add, clear and query steps over the content resolver,
 * leaving only the column mapping to subclasses. RowTable holds the context and the table's URI.
 * add turns every item into ContentValues through toValues and inserts them in one bulk call,
 * query walks the returned cursor through read, and clear deletes every row. The three subclasses
 * each fix a row type, list its columns in a companion COLUMNS string for the CREATE TABLE, and
 * offer lookups by group id, each sorted its own way.
 */
package com.sollatra.FFTriathlon.controls.db.crm

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.AdsMessage
import com.sollatra.FFTriathlon.objects.crm.Event
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam

/**
 * A table of one kind of row behind a ContentProviderDB: uri is the provider's CONTENT_URI with the
 * table name appended. Subclasses map an item to its columns and back.
 */
abstract class RowTable<T>(private val context: Context, private val uri: Uri) {

    /**
     * Must put every column named in the subclass's COLUMNS. None of them declares a default, so a
     * column left out is stored as NULL.
     */
    protected abstract fun toValues(item: T): ContentValues

    /**
     * Reads only the cursor's current row. query moves the cursor itself, so read must not move
     * it.
     */
    protected abstract fun read(cursor: Cursor): T

    /**
     * Item i goes to index i of the array, so rows reach the provider in list order. An empty list
     * sends an empty array. The result is the row count that bulkInsert reports.
     */
    fun add(items: List<T>): Int = context.contentResolver.bulkInsert(uri, Array(items.size) { toValues(items[it]) })

    /**
     * A null selection removes every row. The result is true only when at least one row was
     * deleted, so clearing an empty table returns false.
     */
    fun clear(): Boolean = context.contentResolver.delete(uri, null, null) > 0

    /** The rows matching selection (its ? taken from args), in order. */
    protected fun query(selection: String?, args: Array<String>?, order: String?): ArrayList<T> {
        val items = ArrayList<T>()
        // The resolver's query may return null, and then the empty list is returned instead.
        val cursor = context.contentResolver.query(uri, null, selection, args, order) ?: return items
        // A fresh cursor sits before its first row, so this loop visits each row once and stops
        // after the last.
        while (cursor.moveToNext()) {
            items.add(read(cursor))
        }
        // The built items keep no reference to the cursor, so the cursor is closed before the list
        // is returned.
        cursor.close()
        return items
    }

    /**
     * These helpers look up the column index by name on every call. They need the column in the
     * cursor, which query's null projection provides.
     */
    protected fun Cursor.long(column: String): Long = getLong(getColumnIndex(column))

    protected fun Cursor.int(column: String): Int = getInt(getColumnIndex(column))

    protected fun Cursor.text(column: String): String? = getString(getColumnIndex(column))
}

/**
 * The messages of groups (digital and formation), each module's in its own database.
 */
open class GroupMessageTable(context: Context, uri: Uri) : RowTable<AdsMessage>(context, uri) {
    companion object {
        const val COL_ID = "id"
        const val COL_GROUP_ID = "group_id"
        const val COL_MESSAGE = "message"
        const val COL_CREATOR = "creator"
        const val COL_DATE = "date"

        /**
         * id is this table's primary key, so a message added again with the same id conflicts on
         * insert. The event and member tables declare no key.
         */
        const val COLUMNS = "$COL_ID integer primary key, $COL_GROUP_ID integer, " +
                "$COL_MESSAGE text, $COL_CREATOR text, $COL_DATE integer"
    }

    override fun toValues(item: AdsMessage) = ContentValues().apply {
        put(COL_ID, item.id)
        put(COL_GROUP_ID, item.groupId)
        put(COL_MESSAGE, item.message)
        put(COL_CREATOR, item.creator)
        put(COL_DATE, item.date)
    }

    override fun read(cursor: Cursor) = AdsMessage().apply {
        // text can give a null message or creator, while the id, group id and date are read as
        // longs.
        id = cursor.long(COL_ID)
        groupId = cursor.long(COL_GROUP_ID)
        message = cursor.text(COL_MESSAGE)
        creator = cursor.text(COL_CREATOR)
        date = cursor.long(COL_DATE)
    }

    /** The group's messages, newest first. */
    fun getByGroupId(groupId: Long): ArrayList<AdsMessage> =
            query("$COL_GROUP_ID=?", arrayOf(groupId.toString()), "$COL_DATE DESC")
}

/**
 * The events of groups (digital and formation), each module's in its own database.
 */
open class GroupEventTable(context: Context, uri: Uri) : RowTable<Event>(context, uri) {
    companion object {
        const val COL_ID = "id"
        const val COL_CATEGORY_ID = "category_id"
        const val COL_TITLE = "title"
        const val COL_DESCRIPTION = "description"
        const val COL_LOCATION = "location"
        const val COL_CREATOR_ID = "creator_id"
        const val COL_GROUP_ID = "group_id"
        const val COL_BEGIN_DATE = "begin_date"
        const val COL_BEGIN_HOUR = "begin_hour"
        const val COL_BEGIN_MINUTE = "begin_minute"
        const val COL_END_DATE = "end_date"
        const val COL_END_HOUR = "end_hour"
        const val COL_END_MINUTE = "end_minute"

        /**
         * No key is declared, so the same event added twice makes two rows. begin_date is the sort
         * column for both lookups and sorts ascending, since no direction is given.
         */
        const val COLUMNS = "$COL_ID integer, $COL_CATEGORY_ID integer, $COL_TITLE text, $COL_DESCRIPTION text, " +
                "$COL_LOCATION text, $COL_CREATOR_ID integer, $COL_GROUP_ID integer, " +
                "$COL_BEGIN_DATE integer, $COL_BEGIN_HOUR integer, $COL_BEGIN_MINUTE integer, " +
                "$COL_END_DATE integer, $COL_END_HOUR integer, $COL_END_MINUTE integer"
    }

    override fun toValues(item: Event) = ContentValues().apply {
        put(COL_ID, item.id)
        put(COL_CATEGORY_ID, item.categoryId)
        put(COL_TITLE, item.title)
        put(COL_DESCRIPTION, item.description)
        put(COL_LOCATION, item.location)
        put(COL_CREATOR_ID, item.creatorId)
        put(COL_GROUP_ID, item.groupId)
        put(COL_BEGIN_DATE, item.beginDate)
        put(COL_BEGIN_HOUR, item.beginHour)
        put(COL_BEGIN_MINUTE, item.beginMinute)
        put(COL_END_DATE, item.endDate)
        put(COL_END_HOUR, item.endHour)
        put(COL_END_MINUTE, item.endMinute)
    }

    override fun read(cursor: Cursor) = Event().apply {
        id = cursor.long(COL_ID)
        categoryId = cursor.long(COL_CATEGORY_ID)
        title = cursor.text(COL_TITLE)
        description = cursor.text(COL_DESCRIPTION)
        location = cursor.text(COL_LOCATION)
        creatorId = cursor.long(COL_CREATOR_ID)
        groupId = cursor.long(COL_GROUP_ID)
        beginDate = cursor.long(COL_BEGIN_DATE)
        beginHour = cursor.int(COL_BEGIN_HOUR)
        beginMinute = cursor.int(COL_BEGIN_MINUTE)
        endDate = cursor.long(COL_END_DATE)
        endHour = cursor.int(COL_END_HOUR)
        endMinute = cursor.int(COL_END_MINUTE)
    }

    /** Every event, earliest first. */
    val all: ArrayList<Event>
        get() = query(null, null, COL_BEGIN_DATE)

    /** The group's events, earliest first. */
    fun getByGroupId(groupId: Long): ArrayList<Event> =
            query("$COL_GROUP_ID=?", arrayOf(groupId.toString()), COL_BEGIN_DATE)
}

/**
 * The members of digital and formation groups and of ovourages: a member's ovourageId is the id of
 * its group or ovourage.
 * No key: a member may be listed under several groups.
 */
open class GroupTeamTable(context: Context, uri: Uri) : RowTable<OvourageTeam>(context, uri) {
    companion object {
        const val COL_ID = "id"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_NAME = "name"
        const val COL_FUNCTION = "function"
        const val COL_COMPANY = "company"
        const val COL_EMAIL = "email"
        const val COL_TEL = "tel"
        const val COL_MOBILE = "mobile"
        const val COL_PICTURE = "picture"
        const val COL_QRCODE = "qrcode"
        const val COL_GROUPE_PROFILE = "groupe_profile"
        const val COL_TIME = "time"
        const val COL_IS_ABSENT = "is_absent"
        const val COL_ALERT_LEVEL = "alert_level"
        const val COL_HAS_NOTIFY = "has_notify"

        /**
         * is_absent and has_notify are flags stored as 1 or 0, while alert_level is a plain
         * integer.
         */
        const val COLUMNS = "$COL_ID integer, $COL_OVOURAGE_ID integer, " +
                "$COL_NAME text, $COL_FUNCTION text, $COL_COMPANY text, $COL_EMAIL text, $COL_TEL text, $COL_MOBILE text, " +
                "$COL_PICTURE text, $COL_QRCODE text, $COL_GROUPE_PROFILE text, $COL_TIME text, $COL_IS_ABSENT integer, " +
                "$COL_ALERT_LEVEL integer, $COL_HAS_NOTIFY integer"
    }

    override fun toValues(item: OvourageTeam) = ContentValues().apply {
        put(COL_ID, item.id)
        put(COL_OVOURAGE_ID, item.ovourageId)
        put(COL_NAME, item.name)
        put(COL_FUNCTION, item.function)
        put(COL_COMPANY, item.company)
        put(COL_EMAIL, item.email)
        put(COL_TEL, item.tel)
        put(COL_MOBILE, item.mobile)
        put(COL_PICTURE, item.picture)
        put(COL_QRCODE, item.qrcode)
        put(COL_GROUPE_PROFILE, item.groupeProfile)
        put(COL_TIME, item.time)
        put(COL_IS_ABSENT, if (item.isAbsent) 1 else 0)
        put(COL_ALERT_LEVEL, item.alertLevel)
        // true is stored as 1; read takes only 1 back as true.
        put(COL_HAS_NOTIFY, if (item.isHasNotify) 1 else 0)
    }

    override fun read(cursor: Cursor) = OvourageTeam().apply {
        id = cursor.long(COL_ID)
        // Holds the id of the member's group or ovourage; getByGroupId filters on this column.
        ovourageId = cursor.long(COL_OVOURAGE_ID)
        name = cursor.text(COL_NAME)
        // A NULL function or company reads as an empty string. The other text fields may come back
        // null.
        function = cursor.text(COL_FUNCTION) ?: ""
        company = cursor.text(COL_COMPANY) ?: ""
        email = cursor.text(COL_EMAIL)
        tel = cursor.text(COL_TEL)
        mobile = cursor.text(COL_MOBILE)
        picture = cursor.text(COL_PICTURE)
        qrcode = cursor.text(COL_QRCODE)
        groupeProfile = cursor.text(COL_GROUPE_PROFILE)
        time = cursor.text(COL_TIME)
        isAbsent = cursor.int(COL_IS_ABSENT) == 1
        alertLevel = cursor.int(COL_ALERT_LEVEL)
        isHasNotify = cursor.int(COL_HAS_NOTIFY) == 1
    }

    /** The members listed under a group, by name. */
    fun getByGroupId(groupId: Long): ArrayList<OvourageTeam> =
            query("$COL_OVOURAGE_ID=?", arrayOf(groupId.toString()), COL_NAME)
}
