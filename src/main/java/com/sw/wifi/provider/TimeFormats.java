/*
 * Holds the provider's root content URI and one shared yyyy-MM-dd HH:mm:ss date format.
 */
package com.sw.wifi.provider;

import android.net.Uri;

import java.text.SimpleDateFormat;

public final class TimeFormats {

    public static final Uri CONTENT_URI = Uri
            .parse("content://com.sw.wifi.provider");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
}
