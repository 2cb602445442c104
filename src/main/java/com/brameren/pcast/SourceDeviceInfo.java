package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * A source device found by enumeration.
 */
public final class SourceDeviceInfo extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private SourceDeviceInfo(long javaPointer) {
        super(javaPointer);
    }
}
