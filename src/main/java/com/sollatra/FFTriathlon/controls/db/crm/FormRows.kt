/*
 * Maps Form and FormQuestionItem objects to SQLite rows and back, so several tables can share one
 * column layout. Each object gives three pieces: a COLUMNS string to build a CREATE TABLE,
 * toValues to turn an object into ContentValues for an insert, and read to rebuild an object from
 * a cursor's current row. The COL_ constants are the only link between the three. A column added
 * to one piece must be added to the other two, or inserts will name a column the table lacks, or
 * reads will look for one it never filled.
 */
package com.sollatra.FFTriathlon.controls.db.crm

import android.content.ContentValues
import android.database.Cursor

import com.sollatra.FFTriathlon.objects.Form
import com.sollatra.FFTriathlon.objects.FormQuestionItem

/**
 * The columns of a Form row, shared by the form, CAB, ovourage and comercial form tables.
 */
internal object FormRows {
    /**
     * This key column is left out of COLUMNS, so each table using this layout must define id
     * itself, followed by ", " and then COLUMNS, e.g. "id integer primary key, " + COLUMNS.
     * COLUMNS starts at title and has no trailing comma.
     */
    const val COL_ID = "id"
    const val COL_TITLE = "title"
    const val COL_TYPE = "type"
    const val COL_PROJECT_ID = "project_id"
    const val COL_RESPONSE_ID = "response_id"
    /**
     * Stored as an integer and read back with getLong.
     */
    const val COL_RESPONSE_DATE = "response_date"
    const val COL_USER_NAME = "user_name"
    const val COL_STRUCT_NAME = "struct_name"
    const val COL_SCAN_RESULT = "scan_result"
    const val COL_COMMENT = "comment"
    const val COL_THEME_ID = "theme_id"
    const val COL_THEME_NAME = "theme_name"
    const val COL_STRUCT_ID = "struct_id"
    const val COL_SECTION_ID = "section_id"
    const val COL_EVENT_ID = "event_id"
    const val COL_EVENT_CAT_ID = "event_cat_id"
    const val COL_PARENT_ID = "parent_id"
    const val COL_PARENT_RESPONSE_ID = "parent_response_id"
    const val COL_FILL_FORM_ID = "fill_form_id"
    const val COL_FILL_FORM_RESPONSE_ID = "fill_form_response_id"
    /**
     * Stored as text and read back with getString, unlike form_duree_size, which is an integer
     * read with getInt.
     */
    const val COL_FORM_SIZE = "form_size"
    const val COL_FORM_DUREE_SIZE = "form_duree_size"
    /**
     * SQLite has no boolean type, so this flag is kept as the integer 1 or 0.
     */
    const val COL_IS_SIZE_END = "is_size_end"

    /** Every column but the id, whose definition each table gives. */
    const val COLUMNS = COL_TITLE + " text, " +
            COL_TYPE + " text, " +
            COL_PROJECT_ID + " text, " +
            COL_RESPONSE_ID + " text, " +
            COL_RESPONSE_DATE + " integer, " +
            COL_USER_NAME + " text, " +
            COL_STRUCT_NAME + " text, " +
            COL_SCAN_RESULT + " text, " +
            COL_COMMENT + " text, " +
            COL_THEME_ID + " integer, " +
            COL_THEME_NAME + " text, " +
            COL_STRUCT_ID + " integer, " +
            COL_SECTION_ID + " integer, " +
            COL_EVENT_ID + " integer, " +
            COL_EVENT_CAT_ID + " integer, " +
            COL_PARENT_ID + " integer, " +
            COL_PARENT_RESPONSE_ID + " integer, " +
            COL_FILL_FORM_ID + " integer, " +
            COL_FILL_FORM_RESPONSE_ID + " text, " +
            COL_FORM_SIZE + " text, " +
            COL_FORM_DUREE_SIZE + " integer, " +
            COL_IS_SIZE_END + " integer"

    /**
     * Builds the insert values for one form, id included. A table keyed on id therefore sees a
     * second insert of the same form as a key conflict, not a new row.
     */
    fun toValues(form: Form): ContentValues {
        val values = ContentValues()
        values.put(COL_ID, form.id)
        values.put(COL_TITLE, form.title)
        values.put(COL_TYPE, form.type)
        values.put(COL_PROJECT_ID, form.projectId)
        values.put(COL_RESPONSE_ID, form.responseId)
        values.put(COL_RESPONSE_DATE, form.responseDate)
        values.put(COL_USER_NAME, form.userName)
        values.put(COL_STRUCT_NAME, form.structName)
        values.put(COL_SCAN_RESULT, form.scanResult)
        values.put(COL_COMMENT, form.comment)
        values.put(COL_THEME_ID, form.themeId)
        values.put(COL_THEME_NAME, form.themeName)
        values.put(COL_STRUCT_ID, form.structId)
        values.put(COL_SECTION_ID, form.sectionId)
        values.put(COL_EVENT_ID, form.eventId)
        values.put(COL_EVENT_CAT_ID, form.eventCatId)
        values.put(COL_PARENT_ID, form.parentId)
        values.put(COL_PARENT_RESPONSE_ID, form.parentResponseId)
        values.put(COL_FILL_FORM_ID, form.fillFormId)
        values.put(COL_FILL_FORM_RESPONSE_ID, form.fillFormResponseId)
        values.put(COL_FORM_SIZE, form.formSize)
        values.put(COL_FORM_DUREE_SIZE, form.formDureeSize)
        // true becomes 1 and false becomes 0. read turns it back with == 1, so any other stored
        // number reads as false.
        values.put(COL_IS_SIZE_END, if (form.isSizeEnd) 1 else 0)
        return values
    }

    /**
     * Reads the row the cursor is already on, and leaves moving the cursor to the caller. Every
     * lookup goes through getColumnIndex by name, so the cursor must carry all these columns, as a
     * query with a null projection does.
     */
    fun read(cursor: Cursor): Form {
        val form = Form()
        form.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        form.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
        form.type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
        form.projectId = cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID))
        form.responseId = cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID))
        form.responseDate = cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE))
        form.userName = cursor.getString(cursor.getColumnIndex(COL_USER_NAME))
        form.structName = cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME))
        form.scanResult = cursor.getString(cursor.getColumnIndex(COL_SCAN_RESULT))
        form.comment = cursor.getString(cursor.getColumnIndex(COL_COMMENT))
        form.themeId = cursor.getLong(cursor.getColumnIndex(COL_THEME_ID))
        form.themeName = cursor.getString(cursor.getColumnIndex(COL_THEME_NAME))
        form.structId = cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID))
        form.sectionId = cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID))
        form.eventId = cursor.getLong(cursor.getColumnIndex(COL_EVENT_ID))
        form.eventCatId = cursor.getLong(cursor.getColumnIndex(COL_EVENT_CAT_ID))
        form.parentId = cursor.getLong(cursor.getColumnIndex(COL_PARENT_ID))
        form.parentResponseId = cursor.getLong(cursor.getColumnIndex(COL_PARENT_RESPONSE_ID))
        form.fillFormId = cursor.getLong(cursor.getColumnIndex(COL_FILL_FORM_ID))
        form.fillFormResponseId = cursor.getString(cursor.getColumnIndex(COL_FILL_FORM_RESPONSE_ID))
        form.formSize = cursor.getString(cursor.getColumnIndex(COL_FORM_SIZE))
        form.formDureeSize = cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE))
        form.isSizeEnd = cursor.getInt(cursor.getColumnIndex(COL_IS_SIZE_END)) == 1
        return form
    }
}

/**
 * The columns of a FormQuestionItem row, shared by the form, CAB, ovourage and comercial item and
 * answer tables.
 */
internal object FormQuestionItemRows {
    /**
     * Unlike Form's layout, id here is a text column and is written inside COLUMNS itself. No
     * column is declared as a key.
     */
    const val COL_ID = "id"
    const val COL_TITLE = "title"
    const val COL_ITEM_VALUE = "item_value"
    const val COL_QUESTION_ID = "question_id"
    const val COL_LINKED_QUESTION_ID = "linked_question_id"
    const val COL_SECTION_ID = "section_id"
    const val COL_FORM_ID = "form_id"
    const val COL_USER_ID = "user_id"
    const val COL_ITEM_ID_PERE = "item_id_pere"
    /**
     * Kept as 1 or 0, the same way as Form's is_size_end.
     */
    const val COL_IS_CHECKED = "is_checked"

    /** The column definitions, to put inside a CREATE TABLE. */
    const val COLUMNS = COL_ID + " text, " +
            COL_TITLE + " text, " +
            COL_ITEM_VALUE + " text, " +
            COL_QUESTION_ID + " text, " +
            COL_LINKED_QUESTION_ID + " text, " +
            COL_SECTION_ID + " integer, " +
            COL_FORM_ID + " integer, " +
            COL_USER_ID + " text, " +
            COL_ITEM_ID_PERE + " text, " +
            COL_IS_CHECKED + " integer"

    /**
     * Builds the insert values for one item. COLUMNS declares no key, so adding the same item
     * twice gives two rows unless the table adds its own constraint.
     */
    fun toValues(item: FormQuestionItem): ContentValues {
        val values = ContentValues()
        values.put(COL_ID, item.id)
        values.put(COL_TITLE, item.title)
        values.put(COL_ITEM_VALUE, item.itemValue)
        values.put(COL_QUESTION_ID, item.questionId)
        values.put(COL_LINKED_QUESTION_ID, item.linkedQuestionId)
        values.put(COL_SECTION_ID, item.sectionId)
        values.put(COL_FORM_ID, item.formId)
        values.put(COL_USER_ID, item.userId)
        values.put(COL_ITEM_ID_PERE, item.itemIdPere)
        values.put(COL_IS_CHECKED, if (item.isChecked) 1 else 0)
        return values
    }

    fun read(cursor: Cursor): FormQuestionItem {
        val item = FormQuestionItem()
        item.id = cursor.getString(cursor.getColumnIndex(COL_ID))
        // A NULL title or item value is read back as an empty string, so these two fields never
        // come back null. The other text fields can still be null.
        item.title = cursor.getString(cursor.getColumnIndex(COL_TITLE)) ?: ""
        item.itemValue = cursor.getString(cursor.getColumnIndex(COL_ITEM_VALUE)) ?: ""
        item.questionId = cursor.getString(cursor.getColumnIndex(COL_QUESTION_ID))
        item.linkedQuestionId = cursor.getString(cursor.getColumnIndex(COL_LINKED_QUESTION_ID))
        // The section and form ids are integer columns and are read as longs.
        item.sectionId = cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID))
        item.formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID))
        item.userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID))
        item.itemIdPere = cursor.getString(cursor.getColumnIndex(COL_ITEM_ID_PERE))
        item.isChecked = cursor.getInt(cursor.getColumnIndex(COL_IS_CHECKED)) == 1
        return item
    }
}
