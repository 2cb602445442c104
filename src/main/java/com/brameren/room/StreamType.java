package com.brameren.room;

/**
 * Kind of stream a member shares.
 */
public enum StreamType {
    USER
}
