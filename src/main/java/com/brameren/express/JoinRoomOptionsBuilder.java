package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.room.MemberRole;
import com.brameren.room.Stream;

/**
 * This class is used to configure and build JoinRoomOptions object
 */
public final class JoinRoomOptionsBuilder extends JavaObject {

    /**
     * Provide capabilities of joining member which will be used for authorization
     *
     * @param capabilities array of string capabilities
     */
    public final JoinRoomOptionsBuilder withCapabilities(String[] capabilities) {
        // The array is passed to native code as given, with no null or empty check here.
        throwIfDisposed();
        return withCapabilitiesNative(capabilities);
    }

    /**
     * Provide role of joining member which will be used for authorization
     *
     * @param role role of joining member
     * @see MemberRole
     */
    public final JoinRoomOptionsBuilder withRole(MemberRole role) {
        throwIfDisposed();
        return withRoleNative(role);
    }

    /**
     * Screen name of joining member which will be used to display member information.
     *
     * @param screenName member's screen name
     */
    public final JoinRoomOptionsBuilder withScreenName(String screenName) {
        throwIfDisposed();
        return withScreenNameNative(screenName);
    }

    /**
     * Id of a room to join
     *
     * @param roomId ID of a room
     */
    public final JoinRoomOptionsBuilder withRoomId(String roomId) {
        // Room id and alias have separate setters; nothing here prevents setting both.
        throwIfDisposed();
        return withRoomIdNative(roomId);
    }

    /**
     * Alias is human readable room identifier
     *
     * @param roomAlias alias of a room
     */
    public final JoinRoomOptionsBuilder withRoomAlias(String roomAlias) {
        throwIfDisposed();
        return withRoomAliasNative(roomAlias);
    }

    /**
     * List of streams to publish as member of a room
     *
     * @param streams array of streams to be published
     */
    public final JoinRoomOptionsBuilder withStreams(Stream[] streams) {
        throwIfDisposed();
        return withStreamsNative(streams);
    }

    /**
     * @return JoinRoomOptions from this Builder
     */
    public final JoinRoomOptions buildJoinRoomOptions() {
        // Throws IllegalStateException once this builder is disposed. Like the with* methods, the
        // result comes from native code.
        throwIfDisposed();
        return buildJoinRoomOptionsNative();
    }

    /**
     * Private constructor
     */
    private JoinRoomOptionsBuilder(long javaPointer) {
        // Private constructor; the native pointer is held by JavaObject and released through it.
        super(javaPointer);
    }

    private native JoinRoomOptionsBuilder withCapabilitiesNative(String[] capabilities);

    private native JoinRoomOptionsBuilder withRoleNative(MemberRole role);

    private native JoinRoomOptionsBuilder withScreenNameNative(String screenName);

    private native JoinRoomOptionsBuilder withRoomIdNative(String roomId);

    private native JoinRoomOptionsBuilder withRoomAliasNative(String roomAlias);

    private native JoinRoomOptionsBuilder withStreamsNative(Stream[] streams);

    private native JoinRoomOptions buildJoinRoomOptionsNative();
}
