/*
 * Runs tasks from its own FIFO queue one after another on a single executor thread and posts each
 * finished task to the manager's listeners on the main thread. TaskManager picks a worker by
 * queueSize, and a task stays in the queue until it finishes, so the count includes the task being
 * run.
 */
package com.sw.wifi.task;

import com.sw.wifi.common.HttpRequester;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.MacActiveTask;

import java.util.LinkedList;

class TaskWorker
        implements Runnable {

    final TaskManager manager;
    /**
     * Guarded by its own monitor; enqueue adds at the tail and only run() removes, always from the
     * head.
     */
    private LinkedList queue;

    TaskWorker(TaskManager manager) {
        this.manager = manager;
        queue = new LinkedList();
    }

    protected int queueSize() {
        return queue.size();
    }

    /**
     * notifyAll wakes run() if it is waiting on an empty queue.
     */
    public void enqueue(HttpTask task) {
        synchronized (queue) {
            queue.add(task);
            queue.notifyAll();
        }
    }

    public void run() {
        do {
            HttpTask task = null;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else
                    task = (HttpTask) queue.getFirst();
            }
            if (task != null) {
                try {
                    HttpRequester.getInstance().execute(task);
                } catch (Exception e) {
                    task.setResultCode(com.sw.wifi.task.http.HttpTask.ResultCode.ERROR);
                    task.setResultMessage("\u6570\u636E\u5904\u7406\u5F02\u5E38");
                    if (task instanceof MacActiveTask)
                        manager.clearOfflineTasks();
                    e.printStackTrace();
                } finally {
                    synchronized (queue) {
                        // Only this loop removes entries, so the head is still the task that just
                        // ran.
                        queue.removeFirst();
                    }
                    ResultDispatcher resultDispatcher = new ResultDispatcher(manager);
                    resultDispatcher.task = task;
                    manager.mainHandler.post(resultDispatcher);
                }
            }
        } while (true);
    }
}
