package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for publishing a stream.
 */
public final class PublishOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private PublishOptions(long javaPointer) {
        super(javaPointer);
    }
}
