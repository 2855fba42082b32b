/*
 * Serializable record of one download: url, file path, byte counts and state code.
 */
package com.valvotro.android.util.download;

import java.io.Serializable;

public class DownEntity
    implements Serializable
{

    public DownEntity()
    {
    }

    public String url;
    public String filePath;
    public long fileSize;
    public long downloadedSize;
    public int state;
}
