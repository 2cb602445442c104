package com.brameren.room;

/**
 * State of a stream's audio or video track.
 */
public enum TrackState {
    ENABLED,
    DISABLED
}
