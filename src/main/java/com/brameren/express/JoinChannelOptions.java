package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for joining a channel.
 */
public final class JoinChannelOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private JoinChannelOptions(long javaPointer) {
        super(javaPointer);
    }
}
