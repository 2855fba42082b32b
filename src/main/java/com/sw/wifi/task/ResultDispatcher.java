/*
 * Passes one finished task to the manager's listeners; the task field must be set before the
 * instance is posted to the main looper.
 */
package com.sw.wifi.task;

import com.sw.wifi.task.http.HttpTask;

class ResultDispatcher implements Runnable {

    HttpTask task;
    final TaskManager manager;

    ResultDispatcher(TaskManager manager) {
        this.manager = manager;
    }

    public void run() {
        manager.setChanged();
        manager.notifyObservers(task);
    }
}
