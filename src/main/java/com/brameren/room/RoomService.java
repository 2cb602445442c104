package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

/**
 * This is the entry point for working with rooms.  From a RoomService object you have access to create
 * and join Rooms.
 */
public final class RoomService extends JavaObject {
    /**
     * Log tag for the null-argument errors below.
     */
    private static final String TAG = RoomService.class.getSimpleName();

    /**
     * GetRoomInfo callback interface
     */
    public interface GetRoomInfoCallback {
        /**
         * Callback to be called on result of getRoomInfo operation
         *
         * @param service current room service
         * @param status RequestStatus indicating success or fail of previous operation
         * @param room   if status is OK the Room containing obtained data
         */
        void onEvent(RoomService service, RequestStatus status, Room room);
    }

    /**
     * Create room callback interface
     */
    public interface CreateRoomCallback {
        /**
         * Callback to be called on result of create operation
         *
         * @param service current room service
         * @param status RequestStatus indicating success or fail of previous operation
         * @param room   if status is OK the Room containing obtained data
         */
        void onEvent(RoomService service, RequestStatus status, Room room);
    }

    /**
     * Join room callback interface
     */
    public interface JoinRoomCallback {
        /**
         * Callback to be called on result of join operation
         *
         * @param service current room service
         * @param status RequestStatus indicating success or fail of previous operation
         * @param room   if status is OK the Room containing obtained data
         */
        void onEvent(RoomService service, RequestStatus status, Room room);
    }

    /**
     * Leave room callback interface
     */
    public interface LeaveRoomCallback {
        /**
         * Callback to be called on result of leave operation
         *
         * @param service current room service
         * @param status RequestStatus indicating success or fail of previous operation
         */
        void onEvent(RoomService service, RequestStatus status);
    }

    /**
     * Destroy room callback interface
     */
    public interface DestroyRoomCallback {
        /**
         * Callback to be called on result of destroy operation
         *
         * @param service current room service
         * @param status RequestStatus indicating success or fail of previous operation
         */
        void onEvent(RoomService service, RequestStatus status);
    }

    /**
     * This method returns the member representing this client.
     *
     * @return self member
     */
    public final Member getSelf() {
        throwIfDisposed();
        return getSelfNative();
    }

    /**
     * Get the observable to the active room.
     *
     * @return active room observable
     */
    public final Observable<Room> getObservableActiveRoom() {
        // The active room is observed rather than returned, so the effect of joinRoom and
        // leaveRoom shows up here.
        throwIfDisposed();
        return getObservableActiveRoomNative();
    }

    /**
     * Obtains room information given its room identifier.
     *
     * @param roomId   room identifier
     * @param roomPin  room PIN
     * @param callback get room info operation callback, must not be null
     */
    public final void getRoomInfo(String roomId, String roomPin, GetRoomInfoCallback callback) {
        // The disposal check comes before the callback check, so a disposed service throws before
        // the null test is reached.
        throwIfDisposed();
        // A null callback throws IllegalArgumentException. roomId and roomPin are forwarded
        // unchecked, null included. GetRoomInfoCallback, CreateRoomCallback and JoinRoomCallback
        // share one shape but are distinct types.
        if (callback == null) {
            Logger.error(TAG, "RoomService.getRoomInfo() called with null callback");
            throw new IllegalArgumentException("RoomService.getRoomInfo() called with null callback");
        }
        getRoomInfoNative(roomId, roomPin, callback);
    }

    /**
     * Create a new room.  If roomOptions is null the callback is called with BAD_REQUEST.
     *
     * @param roomOptions room details
     * @param callback    create room operation callback, must not be null
     */
    public final void createRoom(RoomOptions roomOptions, CreateRoomCallback callback) {
        throwIfDisposed();
        // The callback is checked before the options, so a null callback throws even when the
        // options are also null.
        if (callback == null) {
            Logger.error(TAG, "RoomService.createRoom() called with null callback");
            throw new IllegalArgumentException("RoomService.createRoom() called with null callback");
        }
        // Null options do not throw. The callback runs at once on the caller's thread with
        // BAD_REQUEST and a null Room, and native is never called.
        if (roomOptions == null) {
            Logger.error(TAG, "RoomService.createRoom() called with null options");
            callback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        createRoomNative(roomOptions, callback);
    }

    /**
     * This method joins a room based on the room id.
     *
     * @param roomId   room to join
     * @param roomPin  room PIN
     * @param callback join operation callback, must not be null
     */
    public final void joinRoom(String roomId, String roomPin, JoinRoomCallback callback) {
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomService.joinRoom() called with null callback");
            throw new IllegalArgumentException("RoomService.joinRoom() called with null callback");
        }
        // roomId and roomPin go to native as given, with no Java-side checks.
        joinRoomNative(roomId, roomPin, callback);
    }

    /**
     * This leaves the current room asynchronously.  You can observe the current room by calling getObservableActiveRoom().
     *
     * @param callback leave operation callback, must not be null
     */
    public final void leaveRoom(LeaveRoomCallback callback) {
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomService.leaveRoom() called with null callback");
            throw new IllegalArgumentException("RoomService.leaveRoom() called with null callback");
        }
        // Completion is reported only through the callback. getObservableActiveRoom shows the
        // current room afterwards.
        leaveRoomNative(callback);
    }

    /**
     * Destroys the current room.
     *
     * @param callback destroy operation callback, must not be null
     */
    public final void destroyRoom(DestroyRoomCallback callback) {
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomService.destroyRoom() called with null callback");
            throw new IllegalArgumentException("RoomService.destroyRoom() called with null callback");
        }
        // This acts on the current room and takes no room argument.
        destroyRoomNative(callback);
    }

    /**
     * This method creates a stream with the given URI, type and audio and video track states.
     *
     * @param streamUri           Stream URI to bind to
     * @param streamType          Stream type to add to the stream
     * @param audioSourceType     audio track state of the stream
     * @param videoSourceType     video track state of the stream
     *
     * @return the created stream
     */
    public final Stream createStream(String streamUri, StreamType streamType, TrackState audioSourceType, TrackState videoSourceType) {
        throwIfDisposed();
        // There are no Java-side checks here. All four arguments, null included, go to native, and
        // the Stream is returned directly, not through a callback.
        return createStreamNative(streamUri, streamType, audioSourceType, videoSourceType);
    }

    /**
     * Private constructor; the handle is held by JavaObject.
     */
    private RoomService(long nativeHandle) {
        super(nativeHandle);
    }

    private native Member getSelfNative();

    private native Observable<Room> getObservableActiveRoomNative();

    private native void getRoomInfoNative(String roomId, String roomPin, GetRoomInfoCallback callback);

    private native void createRoomNative(RoomOptions roomOptions, CreateRoomCallback callback);

    private native void joinRoomNative(String roomId, String roomPin, JoinRoomCallback callback);

    private native void leaveRoomNative(LeaveRoomCallback callback);

    private native void destroyRoomNative(DestroyRoomCallback callback);

    private native Stream createStreamNative(String streamUri, StreamType streamType, TrackState audioSourceType, TrackState videoSourceType);
}
