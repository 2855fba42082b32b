package com.sw.wifi.listener;

/**
 * Task results arrive as observer.HttpTaskListener.onTaskResult(HttpTask) on the main thread.
 */
public interface HttpTaskListener extends com.sw.wifi.observer.HttpTaskListener {
}
