package com.brameren.room;

import com.brameren.environment.JavaObject;

/**
 * Options for creating a room.
 */
public final class RoomOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private RoomOptions(long javaPointer) {
        super(javaPointer);
    }
}
