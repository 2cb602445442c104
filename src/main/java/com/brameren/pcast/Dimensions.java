package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * Dimensions of the displayed video.
 */
public final class Dimensions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private Dimensions(long javaPointer) {
        super(javaPointer);
    }
}
