/*
 * Serves the CRM tables of one SQLite database through a content provider. Insert, query, update,
 * delete and bulk insert each take the table name from the last path segment of the request URI,
 * so table adapters reach a table by appending its name to CONTENT_URI. The nested
 * SQLiteOpenHelper owns the schema: it creates every table on first open and runs versioned
 * upgrade steps when the stored version is older than 53. onCreate builds the helper before any
 * request, and the database file is opened by the first getReadableDatabase or getWritableDatabase
 * call. Of the write methods, only insert notifies content observers.
 */
package com.sollatra.FFTriathlon.controls.db.crm.ovourage;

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
     * Set in onCreate and used by every request method, so requests rely on the platform calling
     * onCreate first.
     */
    private DatabaseHelper mDbHelper;

    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.ovourage";
    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY);

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        // arg1 and arg2 go to SQLite as the where clause and its bind arguments. A null where
        // clause deletes every row of the table, and the returned count tells callers whether
        // anything matched.
        String tableName = getTableName(arg0);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        int rowsDeleted = sqlDB.delete(tableName, arg1, arg2);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri arg0) {
        return null;
    }

    @Override
    public Uri insert(Uri arg0, ContentValues arg1) {
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        String tableName = getTableName(arg0);
        // With CONFLICT_REPLACE, a row that collides on a primary or unique key is deleted and the
        // new row is stored in its place. Tables without such a key simply gain another row.
        long rowID = sqlDB.insertWithOnConflict(tableName, null, arg1, SQLiteDatabase.CONFLICT_REPLACE);
        Uri _uri = null;

        // Turns the -1 failure value into an exception, so callers never get a URI for a row that
        // was not written.
        if (rowID == -1 ){
            throw new SQLException("Failed to add a record into " + arg0);
        }

        _uri = ContentUris.withAppendedId(arg0, rowID);

        // Observers of the table URI are told of the change. delete, update and bulkInsert send no
        // such notice.
        getContext().getContentResolver().notifyChange(arg0, null);
        return _uri;

    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here. Its DB_PATH initialiser reads the provider context, which
        // is available by now, and the database file itself is not opened until a request needs
        // it.
        mDbHelper = new DatabaseHelper(getContext());

        if (mDbHelper != null) {
            // The boolean result is not checked, so provider start-up reports success whatever it
            // returns.
            mDbHelper.createDataBase();
            return true;
        } else {
            return true;
        }
    }

    @Override
    public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
                        String arg4) {
        String tableName = getTableName(arg0);

        SQLiteDatabase sqlDB = mDbHelper.getReadableDatabase();

        // Group-by and having are not exposed, and arg4 is the order-by clause. No notification
        // URI is set on the cursor, so the notifyChange in insert does not refresh it.
        Cursor c = sqlDB.query(tableName, arg1, arg2, arg3, null, null, arg4);
        return c;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
        String tableName = getTableName(arg0);

        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        // Returns how many rows matched arg2 with arg3 bound. A null where clause updates every
        // row.
        int rowsUpdated = sqlDB.update(tableName, arg1, arg2, arg3);
        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numValues = 0;
        // The outer try absorbs errors from resolving the table or opening the database, in which
        // case 0 is returned.
        try {
            String tableName = getTableName(uri);
            SQLiteDatabase sqlDb = mDbHelper.getWritableDatabase();
            try {
                // All rows go in one transaction. Either every write is committed, or, if any
                // insert throws, none is.
                sqlDb.beginTransaction();
                // A null values array throws here and is caught below, so the result is 0.
                for (ContentValues cv : values) {
                    long rowId = sqlDb.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    // Only successful row ids are counted. For example, three values of which one
                    // returns -1 give 2.
                    if (rowId != -1)
                        numValues++;
                }
                sqlDb.setTransactionSuccessful();
            } catch (Exception e) {
                // Reset because setTransactionSuccessful was skipped, so endTransaction rolls back
                // the rows already counted.
                numValues = 0;
            } finally {
                try {
                    // Commits if the transaction was marked successful and rolls back otherwise.
                    // Its own errors are swallowed so the count is still returned.
                    sqlDb.endTransaction();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return numValues;
    }

    /**
     * An inner (non-static) class so that DB_PATH and copyDataBase can reach the provider's
     * getContext().
     */
    private class DatabaseHelper extends SQLiteOpenHelper{

        private static final String DATABASE_NAME = "CRMOvourageDatabase";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
         * next open. A new step then needs a block testing oldVersion against the new number.
         */
        private static final int DATABASE_VERSION = 53;
        private SQLiteDatabase dataBase;

        /**
         * Built from the package name when the helper is constructed, e.g.
         * /data/data/<package>/databases/. Only copyDataBase uses it.
         */
        private  String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when no database file exists yet, and must give the same schema that
            // onUpgrade brings an old database to. A table added here also needs a matching
            // upgrade step.
            db.execSQL(FormTableAdapter.CREATE_TABLE);
            db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            db.execSQL(FournisseurTableAdapter.CREATE_TABLE);
            db.execSQL(OvourageTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(DocFormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(OvourageStructTableAdapter.CREATE_TABLE);
            db.execSQL(RequestTableAdapter.CREATE_TABLE);
            db.execSQL(ZoneTableAdapter.CREATE_TABLE);
            db.execSQL(DocumentTableAdapter.CREATE_TABLE);
            db.execSQL(ThemeTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(ThemeOvourageTableAdapter.CREATE_TABLE);
            db.execSQL(TeamTableAdapter.CREATE_TABLE);
            db.execSQL(PointageTableAdapter.CREATE_TABLE);
            db.execSQL(OvourageTypeTableAdapter.CREATE_TABLE);
            db.execSQL(OvouragePointageRightAdapter.CREATE_TABLE);
            db.execSQL(ScannedDocTableAdapter.CREATE_TABLE);
            db.execSQL(OvourageDynamicSectionTableAdapter.CREATE_TABLE);
            db.execSQL(FormStepTableAdapter.CREATE_TABLE);
            db.execSQL(PlanifyFormTableAdapter.CREATE_TABLE);
            db.execSQL(PlanifyFormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(PlanifyFormStepTableAdapter.CREATE_TABLE);
            db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
            db.execSQL(BookingTableAdapter.CREATE_TABLE);

            // These checklist and document tables have no adapter constant, so their SQL is
            // written inline and repeated word for word in onUpgrade. Both copies must stay
            // identical.
            String CREATE_TABLE_CHECKLIST_PLAGES = "CREATE TABLE IF NOT EXISTS checklist_plages (ovourage_id integer, plage_type text, begin_hour integer, begin_minute integer, end_hour integer, end_minute integer, plage_name text)";
            db.execSQL(CREATE_TABLE_CHECKLIST_PLAGES);
            String CREATE_TABLEPOINTS_ACCESS = "CREATE TABLE IF NOT EXISTS checklist_accesses (user_id integer, struct_id integer, checklist_section text, is_validate integer, is_fill integer)";
            db.execSQL(CREATE_TABLEPOINTS_ACCESS);
            String CREATE_TABLE_POINTS_STATUS = "CREATE TABLE IF NOT EXISTS checklist_statuses (ovourage_id integer, struct_id integer, status integer)";
            db.execSQL(CREATE_TABLE_POINTS_STATUS);
            String CREATE_TABLE_POINTS = "CREATE TABLE IF NOT EXISTS checklist_points (ovourage_id integer, struct_id integer, id integer, name text, status integer)";
            db.execSQL(CREATE_TABLE_POINTS);
            String CREATE_TABLE_CHECKING = "CREATE TABLE IF NOT EXISTS checklist (ovourage_id integer, struct_id integer, checkpoint_id integer, checkpoint_name text, id integer, checking_id integer, checking_creator text, start_date integer, end_date integer, checked_team text, status integer)";
            db.execSQL(CREATE_TABLE_CHECKING);

            String CREATE_TABLE_CHECKLIST_CHECK = "CREATE TABLE IF NOT EXISTS checklist_check (id integer, checklist_Id integer, item_order integer, item_text text, item_status integer, item_comment text, file1 text, file2 text, pic1 text, pic2 text, is_updated integer)";
            db.execSQL(CREATE_TABLE_CHECKLIST_CHECK);

            String CREATE_TABLE_CHECKLIST_ACTION_PLAN = "CREATE TABLE IF NOT EXISTS checklist_action_plan (ovourage_id integer, struct_id integer, id integer, item_id integer, item_comment text, item_status integer, item_pic1 text, item_pic2 text, item_creator_id text, item_creator text, checkpoint_name text, checkpoint_cat_name text, item_text text, plan_date integer, place_type text, is_escalade integer, solution_id integer, dealine integer, comment text, is_close integer, date_updated integer, user_id integer, picture text)";
            db.execSQL(CREATE_TABLE_CHECKLIST_ACTION_PLAN);

            String CREATE_TABLE_CHECKLIST_SOLUTION = "CREATE TABLE IF NOT EXISTS checklist_solution (id integer, title text)";
            db.execSQL(CREATE_TABLE_CHECKLIST_SOLUTION);

            // id is the primary key, so inserting through the provider with an existing id
            // replaces that document row.
            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS doc_list2 (id integer primary key, ovourage_id integer, title text, file text, is_app integer, date_modified integer, modifier text)";
            db.execSQL(CREATE_TABLE);

            // doc_id as primary key keeps one stored file path per document, and a re-insert
            // replaces the path.
            String CREATE_TABLE_DOWNLOADED_DOCS = "CREATE TABLE IF NOT EXISTS downloaded_docs (doc_id integer primary key, file_path text)";
            db.execSQL(CREATE_TABLE_DOWNLOADED_DOCS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Each block runs when the stored version is below its threshold, and the blocks run
            // top to bottom. An upgrade from version 20 applies the steps for 22, 24, 25 and every
            // later one, while version 52 runs only the last step. Steps that drop a table discard
            // its rows.
            if (oldVersion < 7){
                db.execSQL("DROP TABLE IF EXISTS zone_list");
                db.execSQL(ZoneTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS form_list");
                db.execSQL(FormTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS zone_list");
                db.execSQL(ZoneTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS form_save");
                db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 12){
                db.execSQL(PointageTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 16){

                db.execSQL(OvouragePointageRightAdapter.CREATE_TABLE);
                // Besides adding the table, this step resets a stored CRM last-update time to 0 in
                // shared preferences, which is state kept outside the database.
                SharedPreferenceHelper.getInstance(IApplication.Companion.getMInstance()).setCRMLastUpdateTime(0);

            }
            if (oldVersion < 17){
                db.execSQL(ScannedDocTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 18){
                db.execSQL(OvourageDynamicSectionTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 22){
                db.execSQL(FormStepTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS form_list");
                db.execSQL(FormTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS form_save");
                db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
                // Drops form_question_answers, the table DocFormQuestionAnswersTableAdapter reads
                // and writes, and recreates it with that adapter's current columns, including
                // section_id.
                db.execSQL("DROP TABLE IF EXISTS form_question_answers");
                db.execSQL(DocFormQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 24){
                db.execSQL("DROP TABLE IF EXISTS form_question_answers2");
                db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 25){
                db.execSQL(PlanifyFormTableAdapter.CREATE_TABLE);
                db.execSQL(PlanifyFormQuestionAnswersTableAdapter.CREATE_TABLE);
                db.execSQL(PlanifyFormStepTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 26){
                db.execSQL("DROP TABLE IF EXISTS ovourage_struct");
                db.execSQL(OvourageStructTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 27){
                db.execSQL("DROP TABLE IF EXISTS doc_list");
                db.execSQL(DocumentTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 31){
                db.execSQL("DROP TABLE IF EXISTS form_question_item");
                db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
                db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 33){
                db.execSQL(BookingTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 34){
                db.execSQL("DROP TABLE IF EXISTS ovourage_types");
                db.execSQL(OvourageTypeTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 35){
                db.execSQL("DROP TABLE IF EXISTS team_list");
                db.execSQL(TeamTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 37){
                String CREATE_TABLE_CHECKLIST_PLAGES = "CREATE TABLE IF NOT EXISTS checklist_plages (ovourage_id integer, plage_type text, begin_hour integer, begin_minute integer, end_hour integer, end_minute integer, plage_name text)";
                db.execSQL(CREATE_TABLE_CHECKLIST_PLAGES);
                String CREATE_TABLEPOINTS_ACCESS = "CREATE TABLE IF NOT EXISTS checklist_accesses (user_id integer, struct_id integer, checklist_section text, is_validate integer, is_fill integer)";
                db.execSQL(CREATE_TABLEPOINTS_ACCESS);
                String CREATE_TABLE_POINTS_STATUS = "CREATE TABLE IF NOT EXISTS checklist_statuses (ovourage_id integer, struct_id integer, status integer)";
                db.execSQL(CREATE_TABLE_POINTS_STATUS);
                String CREATE_TABLE_POINTS = "CREATE TABLE IF NOT EXISTS checklist_points (ovourage_id integer, struct_id integer, id integer, name text, status integer)";
                db.execSQL(CREATE_TABLE_POINTS);
            }
            if (oldVersion < 43){
                db.execSQL("DROP TABLE IF EXISTS checklist_check");
                String CREATE_TABLE_CHECKLIST_CHECK = "CREATE TABLE IF NOT EXISTS checklist_check (id integer, checklist_Id integer, item_order integer, item_text text, item_status integer, item_comment text, file1 text, file2 text, pic1 text, pic2 text, is_updated integer)";
                db.execSQL(CREATE_TABLE_CHECKLIST_CHECK);

                db.execSQL("DROP TABLE IF EXISTS checklist");
                String CREATE_TABLE_CHECKING = "CREATE TABLE IF NOT EXISTS checklist (ovourage_id integer, struct_id integer, checkpoint_id integer, checkpoint_name text, id integer, checking_id integer, checking_creator text, start_date integer, end_date integer, checked_team text, status integer)";
                db.execSQL(CREATE_TABLE_CHECKING);
            }
            if (oldVersion < 44){

                // A database older than 44 also passes the step for 47, so ovourage_list is
                // dropped and recreated twice, with the same end result.
                db.execSQL("DROP TABLE IF EXISTS ovourage_list");
                db.execSQL(OvourageTableAdapter.CREATE_TABLE);

            }
            if (oldVersion < 47){

                db.execSQL("DROP TABLE IF EXISTS ovourage_list");
                db.execSQL(OvourageTableAdapter.CREATE_TABLE);

                String CREATE_TABLE_CHECKLIST_SOLUTION = "CREATE TABLE IF NOT EXISTS checklist_solution (id integer, title text)";
                db.execSQL(CREATE_TABLE_CHECKLIST_SOLUTION);

            }
            if (oldVersion < 48){
                db.execSQL("DROP TABLE IF EXISTS checklist_action_plan");

                String CREATE_TABLE_CHECKLIST_ACTION_PLAN = "CREATE TABLE IF NOT EXISTS checklist_action_plan (ovourage_id integer, struct_id integer, id integer, item_id integer, item_comment text, item_status integer, item_pic1 text, item_pic2 text, item_creator_id text, item_creator text, checkpoint_name text, checkpoint_cat_name text, item_text text, plan_date integer, place_type text, is_escalade integer, solution_id integer, dealine integer, comment text, is_close integer, date_updated integer, user_id integer, picture text)";
                db.execSQL(CREATE_TABLE_CHECKLIST_ACTION_PLAN);


            }
            if (oldVersion < 49){
                db.execSQL("DROP TABLE IF EXISTS doc_list2");

                String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS doc_list2 (id integer primary key, ovourage_id integer, title text, file text, is_app integer, date_modified integer, modifier text)";
                db.execSQL(CREATE_TABLE);
            }
            if (oldVersion < 50){

                db.execSQL("DROP TABLE IF EXISTS downloaded_docs");

                String CREATE_TABLE_DOWNLOADED_DOCS = "CREATE TABLE IF NOT EXISTS downloaded_docs (doc_id integer primary key, file_path text)";
                db.execSQL(CREATE_TABLE_DOWNLOADED_DOCS);

            }
            if (oldVersion < 51){
                db.execSQL("DROP TABLE IF EXISTS theme_list");
                db.execSQL(ThemeTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 52){
                db.execSQL("DROP TABLE IF EXISTS theme_ovourage_list");
                db.execSQL(ThemeOvourageTableAdapter.CREATE_TABLE);
            }
            // The last step matches DATABASE_VERSION 53.
            if (oldVersion < 53){
                db.execSQL("DROP TABLE IF EXISTS form_questions");
                db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            }
        }

        @Override
        public synchronized void close() {
            // Closes the separately held handle, if there is one, before the helper closes its own
            // connection.
            if (dataBase != null)
                dataBase.close();

            super.close();
        }

        public boolean createDataBase() {
            boolean dbExist = checkDataBase();

            if (!dbExist) {
                // Returns false only when the asset copy throws. The error is printed, not
                // rethrown.
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        // Always reports the database as present, so the asset copy is skipped.
        private boolean checkDataBase() {
            boolean checkDB = true;
            return checkDB;
        }

        private void copyDataBase() throws IOException {
            // Reads an asset with the same name as the database and writes it to DB_PATH +
            // DATABASE_NAME, replacing any file already there.
            InputStream db = getContext().getAssets().open(DATABASE_NAME);
            String outFileName = DB_PATH + DATABASE_NAME;

            OutputStream dst = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the bytes read, so a final chunk shorter than 1024 is not padded.
            while ((length = db.read(buffer)) > 0) {
                dst.write(buffer, 0, length);
            }

            dst.flush();
            dst.close();
            db.close();
        }
    }
    public String getTableName(Uri uri){
        return uri.getLastPathSegment();
    }
}
