/*
 * Runs one shared download queue. add, pause and cancel change an entity's state code and pass it
 * to onStateChanged, which moves it between queue and completedList, drops its task, starts
 * further tasks, persists the state and broadcasts it. scheduleDownloads runs DownloadTasks on a
 * cached thread pool, with at most three active at once. The lists, the tasks and the database
 * share the same DownEntity objects, so a state set here is what a running task checks in order to
 * stop. Tasks call back into both listener methods from their own threads.
 */
package com.valvotro.android.util.download;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager
    implements DownloadListener
{

    /**
     * Stored entities come back with states 1 and 2 turned into 3, so nothing restarts until add
     * is called for it.
     */
    private DownloadManager(Context context)
    {
        executor = Executors.newCachedThreadPool();
        runningTasks = new HashMap();
        retryInfos = new HashMap();
        this.context = context;
        db = new DBHelper(context);
        queue = db.loadUnfinished();
        completedList = db.loadCompleted();
    }

    /**
     * Synchronized, so two threads calling first at once build one manager.
     */
    public static synchronized DownloadManager getInstance(Context context)
    {
        // Only the first caller's Context is kept; later calls return the same manager whatever
        // Context they pass.
        if (instance == null)
            instance = new DownloadManager(context);
        return instance;
    }

    // Starts the next waiting or retryable download while fewer than 3 are running
    private void scheduleDownloads()
    {
        // Called only from onStateChanged and from itself, so the manager's lock guards the lists
        // and maps here. candidate stays -1 when nothing can start, and the scan stops once three
        // running entities are counted and a candidate is found.
        int candidate = -1;
        int runningCount = 0;
        for (int index = 0; index < queue.size() && (runningCount < 3 || candidate == -1); index++)
        {
            DownEntity downentity = (DownEntity)queue.get(index);
            // A task just started for a waiting or failed entity has not yet set state 2, but takes
            // a slot all the same.
            if (downentity.state == 2 || (downentity.state == 1 || downentity.state == 4) && runningTasks.containsKey(downentity.url) && ((DownloadTask)runningTasks.get(downentity.url)).isRunning())
            {
                runningCount++;
                continue;
            }
            if (downentity.state == 1 && candidate == -1)
            {
                candidate = index;
                continue;
            }
            // A startable failed entity replaces any earlier candidate, even a waiting one, so the
            // last one in the scan wins. For states [1, 4] with no RetryInfo, candidate becomes 0
            // and then 1, and index 1 starts.
            if (downentity.state == 4)
            {
                if (retryInfos.containsKey(downentity.url))
                {
                    RetryInfo retryinfo = (RetryInfo)retryInfos.get(downentity.url);
                    // Each failed url is picked again until its counter reaches 2, giving three
                    // retries in total; the counter is never reset, and rises only when a retry
                    // starts.
                    if (retryinfo.retryCount != 2 && !runningTasks.containsKey(downentity.url))
                    {
                        candidate = index;
                    }
                } else
                {
                    candidate = index;
                }
            }
        }

        if (runningCount < 3 && candidate > -1)
        {
            DownEntity next = (DownEntity)queue.get(candidate);
            if (!runningTasks.containsKey(next.url) || !((DownloadTask)runningTasks.get(next.url)).isRunning())
            {
                if (next.state == 4)
                {
                    if (retryInfos.containsKey(next.url))
                    {
                        RetryInfo retryinfo = (RetryInfo)retryInfos.get(next.url);
                        retryinfo.retryCount = retryinfo.retryCount + 1;
                    } else
                    {
                        RetryInfo retryinfo = new RetryInfo();
                        retryinfo.url = next.url;
                        retryinfo.retryCount = 0;
                        retryInfos.put(next.url, retryinfo);
                    }
                }
                DownloadTask task = new DownloadTask(next);
                task.setListener(this);
                runningTasks.put(next.url, task);
                executor.execute(task);
                // The new task has not yet set state 2, so runningCount plus one stands in for it
                // when deciding whether another slot is free.
                if (runningCount + 1 < 3)
                    scheduleDownloads();
            }
        }
    }

    public synchronized DownEntity findByUrl(String url)
    {
        Iterator iterator = queue.iterator();
        DownEntity completed;
        while (iterator.hasNext())
        {
            DownEntity downentity = (DownEntity)iterator.next();
            if (downentity.url != null && downentity.url.equals(url))
                return downentity;
        }
        Iterator completedIterator = completedList.iterator();
        do
        {
            if (!completedIterator.hasNext())
                break;
            completed = (DownEntity)completedIterator.next();
            if (completed.url.equals(url))
                return completed;
        } while (true);
        return null;
    }

    public List getQueue()
    {
        return queue;
    }

    /**
     * Synchronized because it runs both inside add, pause and cancel and on download threads.
     * State 2 and codes not listed only persist and broadcast.
     */
    @Override
    public synchronized void onStateChanged(DownEntity downentity)
    {
        switch(downentity.state)
        {
        default:
            break;

        case 1:
            scheduleDownloads();
            break;

        // Reached when a waiting entity is paused directly, which has no task entry, or when a
        // task stops after seeing state 3.
        case 3:
            scheduleDownloads();
            runningTasks.remove(downentity.url);
            break;

        case 4:
            // Removed before scheduling because the retry check skips any url that still has a
            // runningTasks entry.
            runningTasks.remove(downentity.url);
            scheduleDownloads();
            break;

        // The record is deleted here, so the updateEntity call after the switch finds no match and
        // only commits.
        case 5:
            if (queue.contains(downentity))
            {
                queue.remove(downentity);
                scheduleDownloads();
            } else
            if (completedList.contains(downentity))
                completedList.remove(downentity);
            db.deleteEntity(downentity);
            runningTasks.remove(downentity.url);
            (new Thread(new FileDeleteTask(downentity))).start();
            break;

        case 6:
            queue.remove(downentity);
            completedList.add(downentity);
            runningTasks.remove(downentity.url);
            scheduleDownloads();
            break;
        }
        db.updateEntity(downentity);
        Intent intent = new Intent("com.sw.wifi.download.state");
        intent.putExtra("com.sw.wifi.download.extra.entity", downentity);
        context.sendBroadcast(intent);
    }

    public List getCompletedList()
    {
        return completedList;
    }

    @Override
    public void onSizeChanged(DownEntity downentity)
    {
        db.updateEntity(downentity);
        Intent intent = new Intent("com.sw.wifi.download.size");
        intent.putExtra("com.sw.wifi.download.extra.entity", downentity);
        context.sendBroadcast(intent);
    }

    public synchronized void pause(String url)
    {
        DownEntity downentity = findByUrl(url);
        // A running entity only gets state 3 here; its task sees it after its next read, stops,
        // and reports the pause itself. Other states are left alone.
        if (downentity.state == 2)
            downentity.state = 3;
        else
        if (downentity.state == 1)
        {
            downentity.state = 3;
            onStateChanged(downentity);
        }
    }

    /**
     * A new url is saved, queued as state 1 and scheduled. For a known url the stored object is
     * used instead: a paused or failed one goes back to 1, and any other state makes the call do
     * nothing.
     */
    public synchronized void add(DownEntity downentity)
    {
        DownEntity existing = findByUrl(downentity.url);
        if (existing == null)
        {
            downentity.state = 1;
            db.saveEntity(downentity);
            queue.add(downentity);
            onStateChanged(downentity);
        } else
        if (existing.state == 3 || existing.state == 4)
        {
            existing.state = 1;
            onStateChanged(existing);
            return;
        }
    }

    /**
     * Each path sets state 5 and reports it. A running task stops after its next read and reports
     * state 5 again, so the cancel case runs twice for that entity.
     */
    public synchronized void cancel(String url)
    {
        DownEntity downentity = findByUrl(url);
        if (downentity.state == 5)
        {
            onStateChanged(downentity);
        } else
        {
            if (downentity.state == 2)
            {
                downentity.state = 5;
                onStateChanged(downentity);
                return;
            }
            downentity.state = 5;
            onStateChanged(downentity);
        }
    }

    public synchronized DownEntity findCompletedByUrl(String url)
    {
        for (Iterator iterator = completedList.iterator(); iterator.hasNext();)
        {
            DownEntity downentity = (DownEntity)iterator.next();
            if (downentity.url.equals(url))
                return downentity;
        }

        return null;
    }

    private static DownloadManager instance;
    private Context context;
    private ExecutorService executor;
    /**
     * Maps each url to its latest DownloadTask; an entry is removed when state 3, 4, 5 or 6 is
     * reported.
     */
    private HashMap runningTasks;
    /**
     * Maps each url to its retry counter. Entries are never removed, so the limit holds for the
     * manager's lifetime.
     */
    private HashMap retryInfos;
    private DBHelper db;
    private List queue;
    private List completedList;
}
