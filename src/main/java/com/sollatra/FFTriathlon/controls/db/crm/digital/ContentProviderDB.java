/*
 * Exposes one SQLite database through a ContentProvider, where the last path segment of each URI
 * names the table. Table adapters build their URIs from CONTENT_URI plus their TABLE_NAME and call
 * the ContentResolver, which routes to the query, insert, bulkInsert, update and delete methods
 * here. Selections and arguments pass straight through to SQLiteDatabase, and inserts replace rows
 * with conflicting keys. The nested helper holds the schema: onCreate builds every table for a
 * fresh install, and onUpgrade steps an older file forward through version thresholds. onCreate
 * must build the helper before any of these calls can work.
 */
package com.sollatra.FFTriathlon.controls.db.crm.digital;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentProviderDB extends ContentProvider {

    /**
     * Assigned in onCreate, which the platform runs before any data call reaches the provider;
     * every method below opens its database through this helper.
     */
    private DatabaseHelper mDbHelper;

    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.digitalgroup";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI must end in the table name, as the adapters build it; a selection of null
        // deletes every row, and the return is the number of rows removed.
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // CONFLICT_REPLACE deletes any row whose primary key or unique value clashes and writes
        // the new one, so re-adding a category with an existing id overwrites it instead of
        // failing; -1 is the only failure signal.
        long result = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (result == -1) {
            throw new SQLException("Failed to add a record into " + uri);
        }
        // The new rowid is appended to the table URI, e.g. rowid 12 gives .../category/12.
        Uri newUri = ContentUris.withAppendedId(uri, result);
        // Observers of the table URI are told of the change; in this class only insert sends a
        // notification, while update, delete and bulkInsert do not.
        getContext().getContentResolver().notifyChange(uri, null);
        return newUri;
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the file; SQLiteOpenHelper opens it on the first
        // getReadableDatabase or getWritableDatabase call, which is when its onCreate or onUpgrade
        // runs.
        mDbHelper = new DatabaseHelper(getContext());
        if (mDbHelper != null){
            mDbHelper.createDataBase();
            return true;
        } else {
            return true;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = getTableName(uri);
        Cursor cursor;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // No grouping or having clause is used; the projection may hold SQL expressions such as
        // COUNT(*), and the returned cursor stays open for the caller to close.
        cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Returns the number of rows changed by the selection; values must use the target table's
        // column names.
        return db.update(table, values, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Counts only rows whose insert did not return -1; a row that fails on its own is skipped
        // while the rest of the batch continues.
        int result = 0;
        try {
            String table = getTableName(uri);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            try {
                // One transaction wraps the whole batch so all rows commit together, with a single
                // commit instead of one per row.
                db.beginTransaction();
                for (ContentValues value : values) {
                    if (db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE) != -1)
                        result++;
                }
                db.setTransactionSuccessful();
            } catch (Exception ignore) {
                // On an exception the count drops to 0, and because setTransactionSuccessful was
                // not reached, endTransaction rolls back every insert in the batch.
                result = 0;
            } finally {
                try {
                    // Always run so the transaction is closed; it commits only if it was marked
                    // successful above.
                    db.endTransaction();
                }catch (Exception ignore){
                }
            }
        }
        catch(Exception ignore){ }
        // Also 0 when the database could not be opened, since the outer catch leaves the count
        // untouched.
        return result;
    }

    public String getTableName(Uri uri){
        return uri.getLastPathSegment();
    }


    /**
     * Owns the schema: the file name, its version, the tables a fresh install gets and the steps
     * that move an older file to the current version.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Raising this number makes the next open call onUpgrade with the stored old version; a
         * new change needs a matching oldVersion threshold there and the same table in onCreate.
         */
        private static final int DATABASE_VERSION = 41;
        private static final String DATABASE_NAME = "CRMDigitalGroupDatabase";
        /**
         * Evaluated when the helper is built, using the outer provider's context to read the
         * package name.
         */
        private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";
        private SQLiteDatabase dataBase;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when no database file exists and creates the full current schema in one
            // pass, so each table also created in onUpgrade must be listed here too, or fresh
            // installs would lack it.
            db.execSQL(GroupTableAdapter.CREATE_TABLE);
            db.execSQL(TeamTableAdapter.CREATE_TABLE);
            db.execSQL(MessageTableAdapter.CREATE_TABLE);
            db.execSQL(GraphicTableAdapter.CREATE_TABLE);
            db.execSQL(GraphicColumnTableAdapter.CREATE_TABLE);
            db.execSQL(GraphicXDataTableAdapter.CREATE_TABLE);
            db.execSQL(GraphicYDataTableAdapter.CREATE_TABLE);
            db.execSQL(GraphicXData2TableAdapter.CREATE_TABLE);
            db.execSQL(EventCategoryTableAdapter.CREATE_TABLE);
            db.execSQL(EventTableAdapter.CREATE_TABLE);
            db.execSQL(EventQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(EventQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(EventQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(EventQuestionAnswers2TableAdapter.CREATE_TABLE);
            db.execSQL(EventQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(AlertTableAdapter.CREATE_TABLE);
            db.execSQL(AlertSignalTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileAlertLineTableAdapter.CREATE_TABLE);
            db.execSQL(ProfileAlertTableAdapter.CREATE_TABLE);
            db.execSQL(GraphicSynchronizeTableAdapter.CREATE_TABLE);
            db.execSQL(TimeSheetCatTableAdapter.CREATE_TABLE);
            db.execSQL(TimeSheetTableAdapter.CREATE_TABLE);
            db.execSQL(EventTemlateTableAdapter.CREATE_TABLE);
            db.execSQL(EventTemplateQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(Team2TableAdapter.CREATE_TABLE);
            db.execSQL(FormTableAdapter.CREATE_TABLE);
            db.execSQL(FXFormConfigTableAdapter.CREATE_TABLE);
            db.execSQL(FXFormDataTableAdapter.CREATE_TABLE);
            db.execSQL(ThemeTableAdapter.CREATE_TABLE);

            // These four intel tables use inline SQL that must match the strings in onUpgrade, so
            // both install paths end with the same columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS intels (id integer, title text, status integer, intel_type text, intel_pw text, step2_type text, created_date integer, group_id integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS intel_questions (id integer primary key, title text, is_unique integer, q_order integer, q_version integer, intel_id integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS intel_responses (id integer primary key, title text, intel_id integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS intel_results (id integer primary key, title text, intel_id integer,itl_result real)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Blocks are cumulative and run in order: upgrading from 30 runs the <31, <33, <35,
            // both <36, <38, <39, <40 and <41 blocks. IF NOT EXISTS makes repeated creation
            // harmless.
            if (oldVersion < 2){
                db.execSQL(GraphicXData2TableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 5){
                db.execSQL(EventCategoryTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 9){
                db.execSQL(EventQuestionTableAdapter.CREATE_TABLE);
                db.execSQL(EventQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(EventQuestionLinkedItemTableAdapter.CREATE_TABLE);
                db.execSQL(EventQuestionAnswers2TableAdapter.CREATE_TABLE);
                db.execSQL(EventQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 11){
                // Dropping first is needed because CREATE TABLE IF NOT EXISTS would keep an old
                // column layout; the drop discards that table's rows.
                db.execSQL("DROP TABLE IF EXISTS graphic_column_list");
                db.execSQL(GraphicColumnTableAdapter.CREATE_TABLE);

                db.execSQL(AlertTableAdapter.CREATE_TABLE);
                db.execSQL(AlertSignalTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 12){
                db.execSQL(ProfileAlertLineTableAdapter.CREATE_TABLE);
                db.execSQL(ProfileAlertTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 14){
                db.execSQL("DROP TABLE IF EXISTS graphic_list");
                db.execSQL(GraphicTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 16){
                db.execSQL("DROP TABLE IF EXISTS event_list");
                db.execSQL(EventTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS category");
                // Upgrading from below 5 creates category at the <5 step and then drops and
                // recreates it here, so such users end with an empty category table in the current
                // layout.
                db.execSQL(EventCategoryTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 17){
                db.execSQL(GraphicSynchronizeTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 18){
                db.execSQL("DROP TABLE IF EXISTS graphic_Ydata");
                db.execSQL(GraphicYDataTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 19){
                db.execSQL(TimeSheetCatTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 21){
                db.execSQL("DROP TABLE IF EXISTS time_sheet_list");
                db.execSQL(TimeSheetTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 22){
                db.execSQL(EventTemlateTableAdapter.CREATE_TABLE);
                db.execSQL(EventTemplateQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 25){
                db.execSQL(FormTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 31){
                db.execSQL("DROP TABLE IF EXISTS team_list2");
                db.execSQL(Team2TableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 33){
                db.execSQL("DROP TABLE IF EXISTS fx_form_configs");
                db.execSQL(FXFormConfigTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS fx_form_data");
                db.execSQL(FXFormDataTableAdapter.CREATE_TABLE);
                // Sets the stored CRM FX synchronised date to 0 in the same step that empties the
                // two fx form tables.
                SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance())
                        .setCRMFXSynchronizedDate(0);
            }
            if (oldVersion < 35){
                db.execSQL("DROP TABLE IF EXISTS team_list");
                db.execSQL(TeamTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 36){
                db.execSQL("DROP TABLE IF EXISTS events_form_questions");
                db.execSQL(EventQuestionTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 36){
                db.execSQL(ThemeTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 38){
                db.execSQL("CREATE TABLE IF NOT EXISTS intels (id integer, title text, status integer, intel_type text, intel_pw text, step2_type text, created_date integer, group_id integer)");
                db.execSQL("CREATE TABLE IF NOT EXISTS intel_questions (id integer primary key, title text, is_unique integer, q_order integer, q_version integer, intel_id integer)");
            }

            if(oldVersion < 39){
                // From a version below 38, intel_questions is created one step earlier and then
                // dropped and recreated here with the same columns, leaving it empty.
                db.execSQL("DROP TABLE IF EXISTS intel_questions");
                db.execSQL("CREATE TABLE IF NOT EXISTS intel_questions (id integer primary key, title text, is_unique integer, q_order integer, q_version integer, intel_id integer)");
            }
            if(oldVersion < 40){
                db.execSQL("CREATE TABLE IF NOT EXISTS intel_responses (id integer primary key, title text, intel_id integer)");
            }
            if(oldVersion < 41){
                db.execSQL("CREATE TABLE IF NOT EXISTS intel_results (id integer primary key, title text, intel_id integer,itl_result real)");
            }
        }

        @Override
        public synchronized void close() {
            if (dataBase != null)
                dataBase.close();
            super.close();
        }

        public boolean createDataBase() {
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        private boolean checkDataBase() {
            return true;
        }

        private void copyDataBase() throws IOException {
            //Open your local db as the input stream
            InputStream myInput = getContext().getAssets().open( DATABASE_NAME );
            // Path to the just created empty db
            String outFileName = DB_PATH + DATABASE_NAME;
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, so the loop stops there and writes only the bytes
            // read in each 1024-byte pass.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

    }

}
