/*
 * Observers register with addObserver and hear each setData on the caller's thread. Nothing here
 * is synchronized.
 */
package com.sydato.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one value and tells each observer when it is set. A new observer is handed the current
 * value at once.
 */
public class SmartObservable<T> {

    private final List<SmartObserver<T>> observers = new ArrayList<>();

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        // Iterates a copy so an observer may add or remove observers during update without a
        // ConcurrentModificationException.
        for (SmartObserver<T> observer : new ArrayList<>(observers)) {
            observer.update(data);
        }
    }

    public void addObserver(SmartObserver<T> observer) {
        // A repeat registration is not added twice, yet it still receives the current value, which
        // is null before any setData.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        observer.update(data);
    }

    public void deleteObserver(SmartObserver<T> observer) {
        observers.remove(observer);
    }
}
