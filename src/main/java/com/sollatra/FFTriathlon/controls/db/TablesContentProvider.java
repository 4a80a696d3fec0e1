package com.sollatra.FFTriathlon.controls.db;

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
 * A content provider over one SQLite database whose tables its table adapters address by the last
 * segment of the URI (CONTENT_URI + "/" + table). A row whose key exists replaces the old one.
 */
public abstract class TablesContentProvider extends ContentProvider {
    private final String mDatabaseName;
    private final int mDatabaseVersion;
    private final String[] mCreateTables;
    private SQLiteOpenHelper mDbHelper;

    /**
     * createTables are the statements that make every table of the database; a new version
     * drops nothing and runs them again, so they must use IF NOT EXISTS.
     */
    protected TablesContentProvider(String databaseName, int databaseVersion, String... createTables) {
        mDatabaseName = databaseName;
        mDatabaseVersion = databaseVersion;
        mCreateTables = createTables;
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new SQLiteOpenHelper(getContext(), mDatabaseName, null, mDatabaseVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String createTable : mCreateTables) {
                    db.execSQL(createTable);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        return true;
    }

    private static String getTableName(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDbHelper.getReadableDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mDbHelper.getWritableDatabase().insertWithOnConflict(getTableName(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId == -1) {
            throw new SQLException("Failed to add a record into " + uri);
        }
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUri;
    }

    /** Inserts all the rows in one transaction: all of them or none. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String table = getTableName(uri);
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    throw new SQLException("Failed to add a record into " + uri);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDbHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDbHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
    }
}
