package com.brameren.room;

/**
 * Kind of room.
 */
public enum RoomType {
}
