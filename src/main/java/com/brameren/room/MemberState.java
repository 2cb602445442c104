package com.brameren.room;

/**
 * State of a member in a room.
 */
public enum MemberState {
    ACTIVE
}
