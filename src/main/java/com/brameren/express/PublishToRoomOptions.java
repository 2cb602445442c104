package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for publishing to a room.
 */
public final class PublishToRoomOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private PublishToRoomOptions(long javaPointer) {
        super(javaPointer);
    }
}
