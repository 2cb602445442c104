package com.brameren.room;

/**
 * Role of a member in a room; audience members are not listed among the room's members.
 */
public enum MemberRole {
    AUDIENCE,
    PRESENTER
}
