package com.brameren.pcast;

/**
 * Result of starting a renderer.
 */
public enum RendererStartStatus {
    OK,
    BAD_REQUEST
}
