/*
 * Per-url restart counter that DownloadManager keeps for failed downloads.
 */
package com.valvotro.android.util.download;

class RetryInfo
{

    RetryInfo()
    {
    }

    String url;
    int retryCount;
}
