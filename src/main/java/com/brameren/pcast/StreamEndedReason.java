package com.brameren.pcast;

/**
 * Reason a stream ended.
 */
public enum StreamEndedReason {
    ENDED
}
