package com.sw.wifi.listener;

/**
 * Task results arrive as observer.HttpTaskListener.onTaskResult(HttpTask) on the main thread.
 */
public interface OnTaskResultListener extends com.sw.wifi.observer.HttpTaskListener {
}
