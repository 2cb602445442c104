package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * Options for creating a channel.
 */
public final class ChannelOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private ChannelOptions(long javaPointer) {
        super(javaPointer);
    }
}
