/*
 * Downloads one entity's url into its filePath on an executor thread, resuming with a Range
 * request when a size is known and the file exists. It writes progress and outcome into the shared
 * DownEntity: state 2 at the start, then 6 or 4 at the end. A state 3 or 5 set by the manager
 * during the read loop stops it, and that state is kept. State changes and throttled size updates
 * go to the listener, and the running flag tells the manager whether the task is still active.
 */
package com.valvotro.android.util.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask
    implements Runnable
{

    public DownloadTask(DownEntity downentity)
    {
        // True from construction, so scheduleDownloads counts the task before the executor has run
        // it.
        running = true;
        mEntity = downentity;
    }

    public void setListener(DownloadListener downloadlistener)
    {
        mListener = downloadlistener;
    }

    public boolean isRunning()
    {
        return running;
    }

    @Override
    public void run()
    {
        running = true;
        BufferedInputStream bufferedinputstream = null;
        RandomAccessFile randomaccessfile = null;
        HttpURLConnection httpurlconnection = null;
        File file = null;
        try
        {
            mEntity.state = 2;
            if (mListener != null)
                mListener.onStateChanged(mEntity);
            httpurlconnection = (HttpURLConnection)(new URL(mEntity.url)).openConnection();
            httpurlconnection.setReadTimeout(12000);
            file = new File(mEntity.filePath);
            long startPos;
            if (mEntity.fileSize > 0L && file.exists())
            {
                // Resume from the bytes already written
                startPos = mEntity.downloadedSize;
                // For fileSize 1000 and downloadedSize 400 this asks for bytes=400-999; when all
                // 1000 bytes are already there it asks for bytes=1000-1000. getResponseCode sends
                // the request.
                httpurlconnection.setRequestProperty("Range", (new StringBuilder("bytes=")).append(startPos).append("-").append(mEntity.fileSize == mEntity.downloadedSize ? mEntity.fileSize : mEntity.fileSize - 1L).toString());
                // A server that ignores the range answers 200 with the whole file, which is then
                // written again from byte zero.
                if (httpurlconnection.getResponseCode() == 200)
                {
                    startPos = 0L;
                    mEntity.downloadedSize = 0L;
                }
            } else
            {
                // Also taken when a size is known but the file is gone. getContentLength gives -1
                // when the length is unknown, which fails the task with state 4.
                mEntity.downloadedSize = 0L;
                file.delete();
                file.createNewFile();
                mEntity.fileSize = httpurlconnection.getContentLength();
                if (mEntity.fileSize <= 0L)
                    throw new RuntimeException((new StringBuilder(String.valueOf(mEntity.url))).append(" Unkown file size!!!").toString());
                if (mListener != null)
                    mListener.onSizeChanged(mEntity);
                startPos = 0L;
            }
            // Larger files get a larger stream buffer (in KB)
            int perNum;
            // For example, a 15 MB file gets perNum 200, which means a 204800-byte stream buffer
            // and progress every 800 ms.
            if (mEntity.fileSize < 10L * 1048576L)
                perNum = 128;
            else
            if (mEntity.fileSize < 20L * 1048576L)
                perNum = 200;
            else
            if (mEntity.fileSize < 50L * 1048576L)
                perNum = 300;
            else
                perNum = 400;
            Log.d(TAG, (new StringBuilder("perNum =")).append(perNum).append(",mEntity.fileSize=").append(mEntity.fileSize).toString());
            bufferedinputstream = new BufferedInputStream(httpurlconnection.getInputStream(), perNum * 1024);
            randomaccessfile = new RandomAccessFile(file, "rwd");
            randomaccessfile.seek(startPos);
            byte buffer[] = new byte[358400];
            long lastNotify = 0L;
            while (true)
            {
                int read = bufferedinputstream.read(buffer);
                // State is checked after the read and before the write, so a chunk read after a
                // pause or cancel is dropped and downloadedSize matches the bytes written.
                if (read == -1 || mEntity.state != 2)
                    break;
                randomaccessfile.write(buffer, 0, read);
                mEntity.downloadedSize += (long)read;
                // Throttle progress notifications
                long now = System.currentTimeMillis();
                // lastNotify starts at 0, so the first chunk always reports.
                if (now - lastNotify < (perNum == 400 ? 300L : 800L))
                    continue;
                if (mListener != null)
                    mListener.onSizeChanged(mEntity);
                lastNotify = now;
            }
            // States 3 and 5 were set by the manager and are kept; any other stop must follow a
            // full read.
            if (mEntity.state != 5 && mEntity.state != 3)
            {
                if (mEntity.downloadedSize < mEntity.fileSize)
                    throw new RuntimeException((new StringBuilder(String.valueOf(mEntity.url))).append(" Download Failed!!!").toString());
                mEntity.state = 6;
            }
        }
        catch (Exception exception)
        {
            // A failure still ends as state 6 when every byte is already on disk, for example when
            // a bytes=1000-1000 resume of a complete 1000-byte file is refused.
            mEntity.state = 4;
            exception.printStackTrace();
            if (mEntity.fileSize > 0L && file.exists() && mEntity.fileSize == mEntity.downloadedSize)
                mEntity.state = 6;
        }
        finally
        {
            // Both streams and the connection are released on every path before the final state is
            // reported.
            if (randomaccessfile != null)
                try
                {
                    randomaccessfile.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            if (bufferedinputstream != null)
                try
                {
                    bufferedinputstream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        if (mListener != null)
            mListener.onStateChanged(mEntity);
        // Cleared only after the final report, so while that report runs the manager still sees
        // this task as running.
        running = false;
        // A resume that came after the loop ended found this task still running and was not
        // started; it is reported again now that the task has ended.
        if (mListener != null && mEntity.state == 1)
            mListener.onStateChanged(mEntity);
    }

    private static final String TAG = DownloadTask.class.getSimpleName();
    private DownEntity mEntity;
    private DownloadListener mListener;
    private boolean running;

}
