package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * Options for creating a RoomExpress.
 */
public final class RoomExpressOptions extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private RoomExpressOptions(long javaPointer) {
        super(javaPointer);
    }
}
