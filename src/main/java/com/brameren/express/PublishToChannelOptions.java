package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for publishing to a channel.
 */
public final class PublishToChannelOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private PublishToChannelOptions(long javaPointer) {
        super(javaPointer);
    }
}
