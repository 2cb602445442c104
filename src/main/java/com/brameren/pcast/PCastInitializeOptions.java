package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * Options for initializing PCast.
 */
public final class PCastInitializeOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private PCastInitializeOptions(long javaPointer) {
        super(javaPointer);
    }
}
