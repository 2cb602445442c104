package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for publishing a remote stream.
 */
public final class PublishRemoteOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private PublishRemoteOptions(long javaPointer) {
        super(javaPointer);
    }
}
