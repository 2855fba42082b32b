/*
 * Sends HTTP tasks to background workers and posts every finished task back to listeners on the
 * main thread. dispatch has three outcomes: with no network it reports NO_NET at once; with no
 * stored user id it holds any task that is not exempt; otherwise it hands the task to the worker
 * with the shortest queue. flushOfflineTasks later sends the held tasks again after filling in the
 * mac id. Results go out through ResultDispatcher on mainHandler to observers added with
 * addListener. The single instance starts its own loop and three TaskWorker loops on
 * AppHelper.executor when the class is loaded.
 */
package com.sw.wifi.task;

import android.os.Handler;
import android.os.Looper;

import com.valvotro.android.util.nettools.NetworkUtils;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.HttpRequester;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.task.http.AcDeviceInfoTask;
import com.sw.wifi.task.http.AuthStateTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.LogoutTask;
import com.sw.wifi.task.http.MacActiveTask;
import com.sw.wifi.task.http.accesscontrol.AccessControlTask;

import java.util.ArrayList;
import java.util.LinkedList;

public class TaskManager extends com.sw.wifi.observer.TaskObservable implements Runnable {

    /**
     * Created when the class loads, so the constructor's threads start on the first use of
     * TaskManager.
     */
    private final static TaskManager instance = new TaskManager();
    /**
     * Drained one task at a time by run(), which blocks on this list's monitor while it is empty.
     */
    private LinkedList taskQueue;
    /**
     * Holds tasks that wait for a user id; every access in this class is guarded by the list's own
     * monitor.
     */
    private ArrayList offlineTasks;
    /**
     * Package-visible so TaskWorker can post results through the same main-looper handler.
     */
    Handler mainHandler;
    private ArrayList workers;

    private TaskManager() {
        taskQueue = new LinkedList();
        offlineTasks = new ArrayList();
        mainHandler = new Handler(Looper.getMainLooper());
        workers = new ArrayList();
        // The manager's own run loop takes one executor thread; each worker below takes another.
        AppHelper.executor.execute(this);
        for (int i = 0; i < 3; i++) {
            TaskWorker worker = new TaskWorker(this);
            AppHelper.executor.execute(worker);
            workers.add(worker);
        }
    }

    /**
     * Auth state, AC device info and logout requests are sent even when no user id is stored.
     */
    private boolean isLoginExempt(HttpTask task) {
        if (task instanceof AcDeviceInfoTask)
            return true;
        if ((task instanceof AuthStateTask))
            return true;
        return task instanceof LogoutTask;
    }

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Linear scan that keeps the first worker with the strictly smallest queue, so ties go to the
     * earlier worker. For example, with sizes 2, 0 and 0 the second worker wins. A queue's size
     * includes the task that worker is running.
     */
    private TaskWorker pickLeastBusyWorker() {
        TaskWorker result = null;
        int i = 0;
        for (int size = workers.size(); i < size; i++) {
            TaskWorker worker = (TaskWorker) workers.get(i);
            if (result == null || worker.queueSize() < result.queueSize())
                result = worker;
        }

        return result;
    }

    public void dispatch(HttpTask task) {
        if (task == null)
            return;
        // Network type 0 counts as no network. The task is never sent; it is marked NO_NET with a
        // fixed message and delivered to listeners on the main thread.
        if (NetworkUtils.getNetworkType(AppHelper.app) == 0) {
            task.setResultCode(com.sw.wifi.task.http.HttpTask.ResultCode.NO_NET);
            task.setResultMessage("\u65E0\u7F51\u7EDC");
            ResultDispatcher resultDispatcher = new ResultDispatcher(this);
            resultDispatcher.task = task;
            mainHandler.post(resultDispatcher);
        } else if (Prefs.getInt("user_id") < 1 && (task instanceof MacActiveTask) != true && (task instanceof AccessControlTask) != true && isLoginExempt(task) != true) {
            // Without a user id the task is held back and a login is started
            if (offlineTasks.isEmpty()) {
                // Login starts only for the first held task; later tasks join the list without
                // starting another login.
                AppHelper.autoLogin();
            }
            synchronized (offlineTasks) {
                offlineTasks.add(task);
            }
        } else {
            // Tasks that reach this branch go to the least busy worker, which wakes and runs them
            // in arrival order.
            TaskWorker worker = pickLeastBusyWorker();
            worker.enqueue(task);
        }
    }

    public void addListener(HttpTaskListener listener) {
        addObserver(listener);
    }

    public void removeListener(HttpTaskListener listener) {
        removeObserver(listener);
    }

    /**
     * Walks from the end so that removing index i never shifts entries still to be visited; held
     * tasks are therefore sent again newest first. The monitor is re-entrant, so if the user id is
     * still below 1, dispatch puts the task back at the end of the list. remove(i) then drops the
     * original, and the task stays held.
     */
    public void flushOfflineTasks() {
        synchronized (offlineTasks) {
            for (int i = offlineTasks.size() - 1; i >= 0; i--) {
                HttpTask task = (HttpTask) offlineTasks.get(i);
                // Held tasks may carry macId=-1; this writes in the mac id that is stored now
                // before the task is sent again.
                task.fillMacId();
                dispatch(task);
                offlineTasks.remove(i);
            }
            return;
        }
    }

    public void clearOfflineTasks() {
        synchronized (offlineTasks) {
            offlineTasks.clear();
        }
    }

    /**
     * Endless consumer loop. When the queue is empty it waits and, after a notify or an interrupt,
     * loops back to check again instead of running anything.
     */
    public void run() {
        do {
            HttpTask task = null;
            synchronized (taskQueue) {
                if (taskQueue.isEmpty()) {
                    try {
                        taskQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else
                    task = (HttpTask) taskQueue.removeFirst();
            }
            if (task != null) {
                try {
                    HttpRequester.getInstance().execute(task);
                } catch (Exception e) {
                    // Any exception from the request turns into an ERROR result with a fixed
                    // message, so listeners still get the task.
                    task.setResultCode(com.sw.wifi.task.http.HttpTask.ResultCode.ERROR);
                    task.setResultMessage("\u6570\u636E\u5904\u7406\u5F02\u5E38");
                    if (task instanceof MacActiveTask)
                        clearOfflineTasks();
                    e.printStackTrace();
                } finally {
                    // The finally block reports both successful and failed tasks exactly once on
                    // the main thread.
                    ResultDispatcher resultDispatcher = new ResultDispatcher(this);
                    resultDispatcher.task = task;
                    mainHandler.post(resultDispatcher);
                }
            }
        } while (true);
    }
}
