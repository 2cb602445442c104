package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for joining a room.
 */
public final class JoinRoomOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private JoinRoomOptions(long javaPointer) {
        super(javaPointer);
    }
}
