package com.sw.wifi.callback;

/**
 * Task results arrive as observer.HttpTaskListener.onTaskResult(HttpTask) on the main thread.
 */
public interface HttpTaskListener extends com.sw.wifi.observer.HttpTaskListener {
}
