package com.brameren.pcast;

/**
 * How video is fitted into its surface.
 */
public enum AspectRatioMode {
    LETTERBOX
}
