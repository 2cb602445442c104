package com.brameren.common;

import com.brameren.environment.JavaObject;

/**
 * This class represents an observable interface
 */
public final class Observable<T> extends JavaObject {
    /**
     * Callback will receive event when change is observed.
     *
     * @see #subscribe(OnChangedHandler)
     * @param <T>   received type
     */
    public interface OnChangedHandler<T> {
        /**
         * @param value changed value
         */
        void onEvent (T value);
    }

    /**
     * Subscribe on observed changes
     *
     * @param handler callback to report event
     * @return disposable object for canceling subscription
     */
    public Disposable subscribe(OnChangedHandler<T> handler) {
        // Keep the returned Disposable; disposing it is how the subscription is cancelled.
        throwIfDisposed();
        return subscribeNative(handler);
    }

    /**
     * Checks whether observable has value
     *
     * @return true if any value is available
     */
    public boolean hasValue() {
        // Check this before getValue when absence matters; getValueOrDefault covers the absent
        // case with a default instead.
        throwIfDisposed();
        return hasValueNative();
    }

    /**
     * Retrieve current value
     *
     * @return observable value
     */
    public T getValue() {
        throwIfDisposed();
        return getValueNative();
    }

    /**
     * Value is optional and can be absent
     *
     * @return observable value or a default if no value
     */
    public T getValueOrDefault() {
        throwIfDisposed();
        return getValueOrDefaultNative();
    }

    /**
     * Set current value.
     *
     * @param value a new value
     */
    public void setValue(T value) {
        // Like every method here, this throws IllegalStateException once the observable is
        // disposed.
        throwIfDisposed();
        setValueNative(value);
    }

    /**
     * Private constructor
     */
    private Observable(long javaPointer) {
        super(javaPointer);
    }

    private native Disposable subscribeNative(OnChangedHandler<T> handler);

    private native boolean hasValueNative();

    private native T getValueNative();

    private native T getValueOrDefaultNative();

    private native void setValueNative(T value);
}
