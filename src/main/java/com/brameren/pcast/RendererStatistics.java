package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * Statistics of a renderer.
 */
public final class RendererStatistics extends JavaObject {
    /**
     * Private constructor; the native side supplies the handle.
     */
    private RendererStatistics(long javaPointer) {
        super(javaPointer);
    }
}
