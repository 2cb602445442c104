package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * Options for acquiring user media.
 */
public final class UserMediaOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private UserMediaOptions(long javaPointer) {
        super(javaPointer);
    }
}
