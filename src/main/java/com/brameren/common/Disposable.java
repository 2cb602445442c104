package com.brameren.common;

import com.brameren.environment.JavaObject;

/**
 * Holds what a call set up (a subscription, an override); dispose() undoes it.
 */
public final class Disposable extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private Disposable(long javaPointer) {
        super(javaPointer);
    }
}
