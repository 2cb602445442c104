package com.brameren.pcast;

/**
 * A surface that a renderer draws video on.
 */
public interface VideoRenderSurface {
    /**
     * @return the platform surface handed to the renderer
     */
    Object getSurface();
}
