/*
 * Static entry points that each forward to a matching private native method. One builds a
 * RoomExpress from RoomExpressOptions; the others hand out builders for RoomExpress options,
 * join-room options and member-stream subscription options. As the tests use it, a caller builds
 * the options, calls createRoomExpress, and then uses the other two builders for that
 * RoomExpress's joinRoom and subscribeToMemberStream calls.
 */
package com.brameren.express;

/**
 * Entry point for creating a RoomExpress and the options its calls take.
 */
public final class RoomExpressFactory {
    private RoomExpressFactory() {
        // Prevent instantiating helper
    }

    public static RoomExpress createRoomExpress(RoomExpressOptions options) {
        return createRoomExpressNative(options);
    }

    public static RoomExpressOptionsBuilder createRoomExpressOptionsBuilder() {
        return createRoomExpressOptionsBuilderNative();
    }

    public static JoinRoomOptionsBuilder createJoinRoomOptionsBuilder() {
        return createJoinRoomOptionsBuilderNative();
    }

    public static SubscribeToMemberStreamOptionsBuilder createSubscribeToMemberStreamOptionsBuilder() {
        return createSubscribeToMemberStreamOptionsBuilderNative();
    }

    private static native RoomExpress createRoomExpressNative(RoomExpressOptions options);

    private static native RoomExpressOptionsBuilder createRoomExpressOptionsBuilderNative();

    private static native JoinRoomOptionsBuilder createJoinRoomOptionsBuilderNative();

    private static native SubscribeToMemberStreamOptionsBuilder createSubscribeToMemberStreamOptionsBuilderNative();
}
