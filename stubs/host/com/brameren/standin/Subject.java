/*
 * Stand-in for the streaming SDK's native core: the value behind an Observable.
 */
package com.brameren.standin;

import com.brameren.common.Observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Subject<T> {
    private volatile T value;
    private volatile boolean hasValue;
    final List<Observable.OnChangedHandler<T>> handlers = new CopyOnWriteArrayList<>();

    public Subject() {
    }

    public Subject(T value) {
        set(value);
    }

    public T get() {
        return value;
    }

    boolean hasValue() {
        return hasValue;
    }

    /** Sets the value and tells every subscriber. */
    public void set(T value) {
        this.value = value;
        hasValue = true;
        for (Observable.OnChangedHandler<T> handler : handlers) {
            handler.onEvent(value);
        }
    }
}
