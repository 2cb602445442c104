package com.brameren.pcast;

/**
 * Options for a renderer.
 */
public final class RendererOptions {
    public AspectRatioMode aspectRatioMode;
}
