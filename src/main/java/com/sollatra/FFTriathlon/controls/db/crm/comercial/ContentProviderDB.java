package com.sollatra.FFTriathlon.controls.db.crm.comercial;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Provider of the commercial CRM tables; the last path segment of a URI is the table name.
 */
public class ContentProviderDB extends ContentProvider {

    private DatabaseHelper mDbHelper;

    public static final String AUTHORITY = "com.sollatra.FFTriathlon.database.crm.comercial";
    /**
     * Table adapters build their URIs by appending a table name to this base.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // CONFLICT_REPLACE makes a row whose primary key already exists overwrite the old row.
        long result = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (result == -1) {
            throw new SQLException("Failed to add a record into " + uri);
        }
        Uri newUri = ContentUris.withAppendedId(CONTENT_URI, result);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.update(table, values, selection, selectionArgs);
    }

    /**
     * All rows are written in one transaction; on a failure the whole batch is rolled back.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int result = 0;
        try {
            String table = getTableName(uri);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                for (ContentValues value : values) {
                    if (db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE) != -1)
                        result++;
                }
                db.setTransactionSuccessful();
            } catch (Exception ignore) {
                result = 0;
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception ignore) {
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    public String getTableName(Uri uri) {
        return uri.getLastPathSegment();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "CRMComercialDatabase";

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CompanyTableAdapter.CREATE_TABLE);
            db.execSQL(ContactTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectTableAdapter.CREATE_TABLE);
            db.execSQL(ProjectContactTableAdapter.CREATE_TABLE);
            db.execSQL(TaskTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateCDDateListTableAdapter.CREATE_TABLE);
            db.execSQL(CertificateCDQuestionItemTableAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
