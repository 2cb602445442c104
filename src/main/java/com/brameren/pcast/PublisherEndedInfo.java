package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * Why and how a publisher ended.
 */
public final class PublisherEndedInfo extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private PublisherEndedInfo(long javaPointer) {
        super(javaPointer);
    }
}
