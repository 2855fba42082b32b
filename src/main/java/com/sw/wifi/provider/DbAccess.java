/*
 * Opens the shared DbHelper database for writing once, in the constructor, and passes delete,
 * insert and query straight to that SQLiteDatabase.
 */
package com.sw.wifi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbAccess {

    private final Context context;
    private DbHelper helper;
    private SQLiteDatabase db;

    public DbAccess(Context context) {
        this.context = context;
        openDatabase();
    }

    private DbAccess openDatabase() {
        helper = DbHelper.getInstance(context);
        // The first getWritableDatabase call creates the database file and runs DbHelper.onCreate,
        // so constructing DbAccess can do disk work on the calling thread.
        db = helper.getWritableDatabase();
        return this;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    // groupBy and having are accepted but not passed on to the query
    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        return db.query(table, columns, selection, selectionArgs, null, null,
                orderBy);
    }
}
