/*
 * Callback through which TaskObservable hands an HttpTask to each registered listener.
 */
package com.sw.wifi.observer;

import com.sw.wifi.task.http.HttpTask;

public interface HttpTaskListener {

    void onTaskResult(HttpTask task);
}
