package com.brameren.common;

/**
 * Result of a request to the SDK.
 */
public enum RequestStatus {
    OK,
    NO_STREAM_PLAYING,
    BAD_REQUEST,
    UNAUTHORIZED,
    CONFLICT,
    GONE,
    NOT_INITIALIZED,
    NOT_STARTED,
    UPGRADE_REQUIRED,
    FAILED,
    CAPACITY,
    TIMEOUT,
    NOT_READY
}
