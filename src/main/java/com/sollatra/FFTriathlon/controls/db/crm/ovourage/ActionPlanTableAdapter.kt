/*
 * Stores checklist action plans through the ovourage content provider and reads them back as
 * ActionPlan objects. add bulk-inserts whole plans, update rewrites only the fields that change on
 * one plan, and remove drops every plan of an ovourage. Each public read builds a WHERE clause and
 * its arguments. The private get runs that query, and getItemCursor turns each row back into a
 * plan. Column names live in the companion, so writes and reads use the same strings.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sollatra.FFTriathlon.objects.crm.ActionPlan

import java.util.ArrayList

/**
 * Singleton adapter over checklist_action_plan, the action plans of the ovourages' checklists.
 * The table is created inline by ContentProviderDB; its user_id column holds the plan's teamId.
 */
class ActionPlanTableAdapter private constructor(private val context: Context) {

    /**
     * Writes every field of each plan as one row. Booleans become 1 or 0, and getItemCursor turns
     * them back with == 1. Returns the row count that bulkInsert reports, which is 0 for an empty
     * list.
     */
    fun add(items: List<ActionPlan>): Int {
        // Each method rebuilds the table URI from ContentProviderDB.CONTENT_URI and the table
        // name.
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val inserts = items.map { item ->
            ContentValues().apply {
                put(COL_OVOURAGE_ID, item.ovourageId)
                put(COL_STRUCT_ID, item.structId)
                put(COL_ID, item.id)
                put(COL_ITEM_ID, item.itemId)
                put(COL_ITEM_COMMENT, item.checkingItemComment)
                put(COL_ITEM_STATUS, item.checkingItemStatus)
                put(COL_ITEM_PIC1, item.checkingItemPicture1)
                put(COL_ITEM_PIC2, item.checkingItemPicture2)
                put(COL_ITEM_CREATOR_ID, item.checkingItemCreatorId)
                put(COL_ITEM_CREATOR, item.checkingItemCreator)
                put(COL_CHECKPOINT_NAME, item.checkpointName)
                put(COL_CHECKPOINT_CAT_NAME, item.checkPointCatName)
                put(COL_ITEM_TEXT, item.itemText)
                put(COL_PLAN_DATE, item.date)
                put(COL_PLACE_TYPE, item.placeType)
                put(COL_IS_ESCALADE, if (item.isEscalade) 1 else 0)
                put(COL_SOLUTION_ID, item.solutionId)
                put(COL_DEADLINE, item.deadline)
                put(COL_COMMENT, item.comment)
                put(COL_IS_CLOSE, if (item.isClose) 1 else 0)
                put(COL_DATE_UPDATED, item.dateUpdated)
                put(COL_USER_ID, item.teamId)
                put(COL_PICTURE, item.picture)
            }
        }.toTypedArray()
        return context.contentResolver.bulkInsert(url, inserts)
    }

    /**
     * Deletes every plan of the ovourage, across all of its structures. Returns true when at least
     * one row was deleted.
     */
    fun remove(ovourageId: Long): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        return context.contentResolver.delete(url, "$COL_OVOURAGE_ID=?", arrayOf(ovourageId.toString())) > 0
    }

    /**
     * Writes the plan's update: its solution, comment, close and escalade flags and update date.
     */
    fun update(plan: ActionPlan): Boolean {
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val values = ContentValues().apply {
            put(COL_SOLUTION_ID, plan.solutionId)
            put(COL_COMMENT, plan.comment)
            put(COL_IS_CLOSE, if (plan.isClose) 1 else 0)
            put(COL_IS_ESCALADE, if (plan.isEscalade) 1 else 0)
            put(COL_DATE_UPDATED, plan.dateUpdated)
        }
        // Matches on both id and ovourage id, so plan 7 of ovourage 3 binds ["7", "3"]. Columns
        // not put here, such as the checkpoint text, pictures and deadline, keep their stored
        // values. Returns false when no row matches.
        return context.contentResolver.update(url, values, "$COL_ID=? AND $COL_OVOURAGE_ID=?",
                arrayOf(plan.id.toString(), plan.ovourageId.toString())) > 0
    }

    /**
     * The ovourage's plans on one structure.
     */
    fun get(ovourageId: Long, structId: Long): ArrayList<ActionPlan> {
        // Binds the ovourage id and then the structure id, in the order of the two placeholders.
        return get("$COL_OVOURAGE_ID=? AND $COL_STRUCT_ID=?", arrayOf(ovourageId.toString(), structId.toString()))
    }

    /**
     * The plans changed here: those with an update date above zero.
     */
    val updatedActionPlan: ArrayList<ActionPlan>
        get() = get("$COL_DATE_UPDATED>?", arrayOf("0"))

    /**
     * Shared query for both reads; for updatedActionPlan, a row whose date_updated is null also
     * fails the > comparison, so it is left out. A null projection returns every column, and a
     * null sort order leaves the row order to the provider. The !! throws a NullPointerException
     * if the resolver returns no cursor. The cursor is closed once every row has been read.
     */
    private fun get(selection: String, args: Array<String>): ArrayList<ActionPlan> {
        val plans = ArrayList<ActionPlan>()
        val url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        val cursor = context.contentResolver.query(url, null, selection, args, null)!!
        while (cursor.moveToNext()) {
            plans.add(getItemCursor(cursor))
        }
        cursor.close()
        return plans
    }

    /**
     * Reads each column by name, so the column order in the table does not matter. A column
     * missing from the cursor gives the index -1, and getLong or getString on it throws. Any
     * is_close or is_escalade value other than 1, including 0, reads as false.
     */
    private fun getItemCursor(cursor: Cursor): ActionPlan {
        val item = ActionPlan()
        item.ovourageId = cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID))
        item.structId = cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID))
        item.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        item.itemId = cursor.getLong(cursor.getColumnIndex(COL_ITEM_ID))
        item.checkingItemComment = cursor.getString(cursor.getColumnIndex(COL_ITEM_COMMENT))
        item.checkingItemStatus = cursor.getInt(cursor.getColumnIndex(COL_ITEM_STATUS))
        item.checkingItemPicture1 = cursor.getString(cursor.getColumnIndex(COL_ITEM_PIC1))
        item.checkingItemPicture2 = cursor.getString(cursor.getColumnIndex(COL_ITEM_PIC2))
        item.checkingItemCreatorId = cursor.getLong(cursor.getColumnIndex(COL_ITEM_CREATOR_ID))
        item.checkingItemCreator = cursor.getString(cursor.getColumnIndex(COL_ITEM_CREATOR))
        item.checkpointName = cursor.getString(cursor.getColumnIndex(COL_CHECKPOINT_NAME))
        item.checkPointCatName = cursor.getString(cursor.getColumnIndex(COL_CHECKPOINT_CAT_NAME))
        item.itemText = cursor.getString(cursor.getColumnIndex(COL_ITEM_TEXT))
        item.date = cursor.getLong(cursor.getColumnIndex(COL_PLAN_DATE))
        item.placeType = cursor.getString(cursor.getColumnIndex(COL_PLACE_TYPE))
        item.isEscalade = cursor.getInt(cursor.getColumnIndex(COL_IS_ESCALADE)) == 1
        item.solutionId = cursor.getLong(cursor.getColumnIndex(COL_SOLUTION_ID))
        item.deadline = cursor.getLong(cursor.getColumnIndex(COL_DEADLINE))
        item.comment = cursor.getString(cursor.getColumnIndex(COL_COMMENT))
        item.isClose = cursor.getInt(cursor.getColumnIndex(COL_IS_CLOSE)) == 1
        item.dateUpdated = cursor.getLong(cursor.getColumnIndex(COL_DATE_UPDATED))
        item.teamId = cursor.getLong(cursor.getColumnIndex(COL_USER_ID))
        item.picture = cursor.getString(cursor.getColumnIndex(COL_PICTURE))
        return item
    }

    companion object {
        const val TABLE_NAME = "checklist_action_plan"
        const val COL_OVOURAGE_ID = "ovourage_id"
        const val COL_STRUCT_ID = "struct_id"
        const val COL_ID = "id"
        const val COL_ITEM_ID = "item_id"
        const val COL_ITEM_COMMENT = "item_comment"
        const val COL_ITEM_STATUS = "item_status"
        const val COL_ITEM_PIC1 = "item_pic1"
        const val COL_ITEM_PIC2 = "item_pic2"
        const val COL_ITEM_CREATOR_ID = "item_creator_id"
        const val COL_ITEM_CREATOR = "item_creator"
        const val COL_CHECKPOINT_NAME = "checkpoint_name"
        const val COL_CHECKPOINT_CAT_NAME = "checkpoint_cat_name"
        const val COL_ITEM_TEXT = "item_text"
        const val COL_PLAN_DATE = "plan_date"
        const val COL_PLACE_TYPE = "place_type"
        const val COL_IS_ESCALADE = "is_escalade"
        const val COL_SOLUTION_ID = "solution_id"
        /**
         * The stored column is named dealine. Reads and writes both use this string, so it has to
         * match the column the provider created.
         */
        const val COL_DEADLINE = "dealine"
        const val COL_COMMENT = "comment"
        const val COL_IS_CLOSE = "is_close"
        const val COL_DATE_UPDATED = "date_updated"
        const val COL_USER_ID = "user_id"
        const val COL_PICTURE = "picture"

        @SuppressLint("StaticFieldLeak")
        private var instance: ActionPlanTableAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): ActionPlanTableAdapter {
            // Built once on the application context; later calls get the same adapter whatever
            // context they pass.
            if (instance == null) instance = ActionPlanTableAdapter(context.applicationContext)

            return instance!!
        }
    }
}
