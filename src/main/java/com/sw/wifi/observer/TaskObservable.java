/*
 * Hands an HttpTask to every registered HttpTaskListener in the manner of java.util.Observable:
 * setChanged must be called first, otherwise notifyObservers returns without calling anyone.
 * Listeners are kept without duplicates and null is rejected. The listener list is copied under
 * the object's lock and the listeners are called after leaving it, so a callback may add or remove
 * listeners.
 */
package com.sw.wifi.observer;

import com.sw.wifi.task.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class TaskObservable {

    List observers = new ArrayList();
    boolean changed = false;

    protected void clearChanged() {
        changed = false;
    }

    public void addObserver(HttpTaskListener observer) {
        if (observer == null)
            throw new NullPointerException("observer == null");
        synchronized (this) {
            if (!observers.contains(observer))
                observers.add(observer);
        }
    }

    public void notifyObservers(HttpTask task) {
        Object[] listeners;

        synchronized (this) {
            if (!hasChanged())
                return;
            // Clearing before delivery means one setChanged yields exactly one notification.
            clearChanged();
            listeners = new HttpTaskListener[observers.size()];
            observers.toArray(listeners);
        }
        if (listeners != null) for (HttpTaskListener observer : (HttpTaskListener[]) listeners)
            observer.onTaskResult(task);
    }

    /**
     * Removing an unknown listener is ignored: callers add and remove in different lifecycle
     * methods.
     */
    public synchronized void removeObserver(HttpTaskListener observer) {
        observers.remove(observer);
    }

    public boolean hasChanged() {
        return changed;
    }

    public void setChanged() {
        changed = true;
    }
}
