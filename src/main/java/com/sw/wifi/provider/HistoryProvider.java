/*
 * Content URI of the sw_messHistory table; BaseColumns supplies the _id column name used as its
 * key.
 */
package com.sw.wifi.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class HistoryProvider implements BaseColumns {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.sw.wifi.provider/sw_messHistory");
}
