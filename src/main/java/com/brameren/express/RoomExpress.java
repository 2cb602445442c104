package com.brameren.express;

import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.Renderer;
import com.brameren.room.ImmutableRoom;
import com.brameren.room.Member;
import com.brameren.room.RoomOptions;
import com.brameren.room.RoomService;
import com.brameren.room.Stream;

/**
 * <p>Room Express is utilized for easily joining and creating rooms, and
 * allows access to all room-related capabilities. The Room Express object enables publishing to
 * a room and subscribing to member streams.
 * </p>
 */
public final class RoomExpress extends JavaObject {
    /**
     * Log tag for every error below; the simple class name groups these entries under RoomExpress.
     */
    private static final String TAG = RoomExpress.class.getSimpleName();

    /**
     * <p>Join the specified room options.</p>
     *
     * @param joinRoomOptions Builder object that specifies properties of the room you want to join.
     * @param joinRoomCallback  A callback that delivers a promise with a result of joining the room.
     */
    public final void joinRoom(final JoinRoomOptions joinRoomOptions, final JoinRoomCallback joinRoomCallback) {
        // Runs before any argument check, so a disposed instance fails here whatever arguments are
        // passed.
        throwIfDisposed();
        // A null callback throws instead of being reported, because there would be nothing to
        // deliver a failure status to. joinRoomOptions is not checked and reaches native code as
        // given, null included.
        if (joinRoomCallback == null) {
            Logger.error(TAG, "RoomExpress.joinRoom() called with null callback");
            throw new IllegalArgumentException("RoomExpress.joinRoom() called with null callback");
        }
        // Passing null for the member callback is how this overload opts out of member-list
        // updates.
        joinRoomNative(joinRoomOptions, joinRoomCallback, null);
    }

    /**
     * <p>Join the specified room options.</p>
     *
     * @param joinRoomOptions Builder object that specifies properties of the room you want to join.
     * @param joinRoomCallback  A callback that delivers a promise with a result of joining the room.
     * @param membersChangedCallback A callback that delivers room member changes.
     */
    public final void joinRoom(final JoinRoomOptions joinRoomOptions,
                         final JoinRoomCallback joinRoomCallback,
                         final MembersChangedCallback membersChangedCallback) {
        throwIfDisposed();
        if (joinRoomCallback == null) {
            Logger.error(TAG, "RoomExpress.joinRoom() called with null callback");
            throw new IllegalArgumentException("RoomExpress.joinRoom() called with null callback");
        }
        // Unlike the two-argument overload, a null here is rejected. Callers that want no member
        // updates should use that overload instead.
        if (membersChangedCallback == null) {
            Logger.error(TAG, "RoomExpress.joinRoom() called with null membersChangedCallback");
            throw new IllegalArgumentException("RoomExpress.joinRoom() called with null membersChangedCallback");
        }
        // Both callbacks are non-null from this point on.
        joinRoomNative(joinRoomOptions, joinRoomCallback, membersChangedCallback);
    }

    /**
     * <p>Create a room with the specified room options.</p>
     *
     * @param options Builder object that specifies properties of the room you want to create.
     * @param callback Promise for when <b>createRoom()</b> has completed.
     */
    public final void createRoom(final RoomOptions options, final CreateRoomCallback callback) {
        throwIfDisposed();
        // The callback is checked before the options because the options failure path below
        // reports through it.
        if (callback == null) {
            Logger.error(TAG, "RoomExpress.createRoom() called with null callback");
            throw new IllegalArgumentException("RoomExpress.createRoom() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "RoomExpress.createRoom() called with null options");
            // A missing options object is reported, not thrown: the callback gets BAD_REQUEST with
            // a null room, and the native call is skipped.
            callback.onEvent(RequestStatus.BAD_REQUEST, null);
            return;
        }
        createRoomNative(options, callback);
    }

    /**
     * <p>Subscribe to the given member stream using the specified options.</p>
     *
     * @param memberStream Member stream to subscribe to.
     * @param options Builder object that specifies properties for stream subscription
     * @param callback Promise that returns the requested subscription.
     */
    public final void subscribeToMemberStream(Stream memberStream,
                                        final SubscribeToMemberStreamOptions options,
                                        final PCastExpress.SubscribeCallback callback) {
        // Runs before the checks below, so a disposed instance throws even when the callback is
        // null.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomExpress.subscribeToMemberStream() called with null callback");
            throw new IllegalArgumentException("RoomExpress.subscribeToMemberStream() called with null callback");
        }
        // Options are checked before the stream. Both failures report the same BAD_REQUEST with
        // two nulls, so the caller cannot tell which argument was missing.
        if (options == null) {
            Logger.error(TAG, "RoomExpress.subscribeToMemberStream() called with null options");
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
            return;
        }
        if (memberStream == null) {
            Logger.error(TAG, "RoomExpress.subscribeToMemberStream() called with null memberStream");
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
            return;
        }
        subscribeToMemberStreamNative(memberStream, options, callback);
    }

    /**
     * <p><b>DEPRECATED, please use a method with a callback that utlizes the returned ExpressPublisher interface
     * nstead of inheriting it from PublishExpress.
     * Publish to the room using the specified options.</b></p>
     *
     * @param options Publish options to use when publishing the stream.
     * @param callback Promise for when publishing has completed.
     */
    @Deprecated
    public final void publishToRoom(final PublishToRoomOptions options,
                              final PCastExpress.PublishCallback callback) {
        // Every publishToRoom overload uses the same order. First the disposed check, then a null
        // callback throws, then null options are reported through the callback.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null callback");
            throw new IllegalArgumentException("RoomExpress.publishToRoom() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null options");
            // This callback takes a status and one value, so a single null follows BAD_REQUEST.
            callback.onEvent(RequestStatus.BAD_REQUEST, null);
            return;
        }
        // Java overload resolution picks the native variant from the static callback type, so each
        // callback interface reaches its own native entry point.
        publishToRoomNative(options, callback);
    }

    /**
     * <p>Publish to the room using the specified options.</p>
     *
     * @param options Publish options to use when publishing the stream.
     * @param callback Promise for when publishing has completed.
     */
    public final void publishToRoom(final PublishToRoomOptions options,
                              final PublishToRoomCallback callback) {
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null callback");
            throw new IllegalArgumentException("RoomExpress.publishToRoom() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null options");
            // Room service and publisher are both null on this failure path.
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
            return;
        }
        publishToRoomNative(options, callback);
    }

    /**
     * <p><b>DEPRECATED, please use a method with a callback that utlizes the returned ExpressPublisher interface
     * nstead of inheriting it from PublishWithPreviewExpress</b></p>
     * <p>Publish to the room using the specified options with a preview.
     * </p>
     *
     * @param options Publish options to use when publishing the stream.
     * @param callback Promise for when publishing has completed.
     */
    @Deprecated
    public final void publishToRoom(final PublishToRoomOptions options,
                              final PCastExpress.PublishWithPreviewCallback callback) {
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null callback");
            throw new IllegalArgumentException("RoomExpress.publishToRoom() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null options");
            // Both trailing values are null on this failure path.
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
            return;
        }
        publishToRoomNative(options, callback);
    }

    /**
     * <p>Publish to the room using the specified options with a preview.
     * </p>
     *
     * @param options Publish options to use when publishing the stream.
     * @param callback Promise for when publishing has completed.
     */
    public final void publishToRoom(final PublishToRoomOptions options,
                              final PublishToRoomWithPreviewCallback callback) {
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null callback");
            throw new IllegalArgumentException("RoomExpress.publishToRoom() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "RoomExpress.publishToRoom() called with null options");
            // Room service, publisher and renderer are all null on this failure path.
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null, null);
            return;
        }
        publishToRoomNative(options, callback);
    }

    /**
     * <p>Get an instance of <b>PCastExpress</b> that was created along with this instance of Room Express</p>
     *
     * @return Instance of <b>PCastExpress</b>
     */
    public final PCastExpress getPCastExpress() {
        // Guarded like every other entry point, so a disposed instance throws instead of
        // returning.
        throwIfDisposed();
        return getPCastExpressNative();
    }

    /**
     * <p>Promise for when a room was either successfully created or failed.
     * If the request failed, then the room model may be null.</p>
     */
    public interface CreateRoomCallback {
        /**
         * <p>Promise for when <b>createRoom()</b> completes.</p>
         *
         * @param status Status of the Room Express request.
         * @param roomModel A model that holds the current state of a Room.
         */
        void onEvent(RequestStatus status, ImmutableRoom roomModel);
    }

    /**
     * Promise type for when <b>RoomExpress.joinRoom()</b> method has completed.
     */
    public interface JoinRoomCallback {
        /**
         * <p>Promise for when <b>joinRoom()</b> method has completed.</p>
         *
         * @param status Status of the Room Express request.
         * @param roomService Perform room operations on this object.
         */
        void onEvent(RequestStatus status, RoomService roomService);
    }

    /**
     * <p>Promise type for when <b>RoomExpress.joinRoom()</b> encounters any changes
     * to the room's member list.</p>
     */
    public interface MembersChangedCallback {
        /**
         * <p>When this callback is returned, the full member list is also returned.</p>
         *
         * @param members List of the members who are currently in the room.
         */
        void onEvent(Member[] members);
    }

    /**
     * <p>Promise for when <b>publishToRoom()</b> has completed.</p>
     */
    public interface PublishToRoomCallback {
        /**
         * <p>This interface contains a publisher to which you can add media, and a <b>RoomService</b> through
         * which you can perform room operations.</p>
         *
         * @param status Status of the Room Express request.
         * @param roomService Perform room operations on this object.
         * @param publisher Publisher used to control the published stream.
         */
        void onEvent(RequestStatus status, RoomService roomService, ExpressPublisher publisher);
    }

    /**
     * <p>Promise for when <b>publishToRoom()</b> with preview has completed.</p>
     */
    public interface PublishToRoomWithPreviewCallback {
        /**
         * <p>This interface is used to start and stop both the preview and published stream
         * and perform room operations.</p>
         *
         * @param status Status of the Room Express request.
         * @param roomService <b>RoomService</b> instance used for room operations.
         * @param publisher Publisher used to control the published stream.
         * @param renderer Renderer object that displays the preview.
         */
        void onEvent(RequestStatus status,
                     RoomService roomService,
                     ExpressPublisher publisher,
                     Renderer renderer);
    }

    /**
     * @hide
     * Hide the constructor
     */
    private RoomExpress(long pointer) {
        // Private, so no Java code outside this class can construct one. The pointer is handed to
        // JavaObject unchanged.
        super(pointer);
    }

    private native void createRoomNative(
        RoomOptions options,
        CreateRoomCallback callback);

    private native void joinRoomNative(
        JoinRoomOptions joinRoomOptions,
        JoinRoomCallback joinRoomCallback,
        MembersChangedCallback membersChangedCallback);

    private native void subscribeToMemberStreamNative(Stream memberStream,
                                                      SubscribeToMemberStreamOptions options,
                                                      PCastExpress.SubscribeCallback callback);

    /**
     * There is one native overload per callback type. Keep these in step with the public
     * publishToRoom overloads, or a callback type will have no matching entry point.
     */
    private native void publishToRoomNative(
        PublishToRoomOptions options,
        PCastExpress.PublishCallback callback);

    private native void publishToRoomNative(
        PublishToRoomOptions options,
        PublishToRoomCallback callback);

    private native void publishToRoomNative(
        PublishToRoomOptions options,
        PCastExpress.PublishWithPreviewCallback callback);

    private native void publishToRoomNative(
        PublishToRoomOptions options,
        PublishToRoomWithPreviewCallback callback);

    private native PCastExpress getPCastExpressNative();
}
