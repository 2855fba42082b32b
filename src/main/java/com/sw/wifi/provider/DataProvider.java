package com.sw.wifi.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class DataProvider {
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    private DbAccess dbAccess;

    public DataProvider(Context context) {
        dbAccess = new DbAccess(context);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case 100:
                count = dbAccess.delete("sw_messHistory", selection,
                        selectionArgs);

                break;
            default:
                break;
        }
        return count;
    }

    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case 100:
                cursor = dbAccess.query("sw_messHistory", projection,
                        selection, selectionArgs, null, null, sortOrder);

                break;
            default:

                break;
        }
        return cursor;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Uri url = null;

        switch (URI_MATCHER.match(uri)) {
            case 100: {
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value
                // is appended as is, giving for example .../sw_messHistory/7.
                long ret = dbAccess.insert("sw_messHistory", null, values);
                url = ContentUris.withAppendedId(HistoryProvider.CONTENT_URI,
                        ret);
            }
                break;
            default:
                break;
        }

        return url;
    }

    static {
        URI_MATCHER.addURI("com.sw.wifi.provider", "sw_messHistory", 100);
    }
}
