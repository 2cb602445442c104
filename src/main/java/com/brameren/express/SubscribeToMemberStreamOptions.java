package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for subscribing to a member stream.
 */
public final class SubscribeToMemberStreamOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private SubscribeToMemberStreamOptions(long javaPointer) {
        super(javaPointer);
    }
}
