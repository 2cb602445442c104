package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * Why and how a media stream ended.
 */
public final class MediaStreamEndedInfo extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private MediaStreamEndedInfo(long javaPointer) {
        super(javaPointer);
    }
}
