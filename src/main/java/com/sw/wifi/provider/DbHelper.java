/*
 * Single SQLiteOpenHelper for the swwifi.db file at schema version 1, whose onCreate builds the
 * sw_messHistory table with an autoincrement _id and text columns title, date and content.
 */
package com.sw.wifi.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper instance = null;
    private static final String TAG = DbHelper.class.getSimpleName();

    private DbHelper(Context context) {
        this(context, "swwifi.db", null, 1);
    }

    private DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so concurrent first calls still build one helper; later calls ignore the
     * context they pass.
     */
    public synchronized static DbHelper getInstance(Context context) {
        if (instance == null) instance = new DbHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
        db.execSQL("CREATE TABLE sw_messHistory ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "title TEXT," + "date TEXT," + "content TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");
    }

}
