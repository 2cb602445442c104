package com.brameren.common;

import com.brameren.environment.JavaObject;

/**
 * This class represents an optional action
 */
public final class OptionalAction extends JavaObject {
    /**
     * Performs the action. Throws IllegalStateException if no action is present.
     */
    public final void perform() {
        // isPresent checks disposal again, so a disposed action throws IllegalStateException
        // before the presence test.
        throwIfDisposed();
        // An absent action, including one already performed, throws here instead of calling into
        // native code.
        if (!isPresent()) {
            throw new IllegalStateException("No action is present or action was already performed");
        }
        performNative();
    }

    /**
     * @return true if the action is present
     */
    public final boolean isPresent() {
        throwIfDisposed();
        return isPresentNative();
    }

    /**
     * Optional action can be manually dismissed.
     */
    public final void dismiss() {
        throwIfDisposed();
        dismissNative();
    }

    /**
     * Private constructor
     */
    private OptionalAction(long javaPointer) {
        super(javaPointer);
    }

    private native void performNative();

    private native boolean isPresentNative();

    private native void dismissNative();
}
