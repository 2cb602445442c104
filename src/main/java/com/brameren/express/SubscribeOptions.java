package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for subscribing to a stream.
 */
public final class SubscribeOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private SubscribeOptions(long javaPointer) {
        super(javaPointer);
    }
}
