package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for creating a ChannelExpress.
 */
public final class ChannelExpressOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private ChannelExpressOptions(long javaPointer) {
        super(javaPointer);
    }
}
