package com.brameren.express;

import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.Renderer;
import com.brameren.room.ChannelOptions;
import com.brameren.room.ImmutableRoom;
import com.brameren.room.RoomService;

/**
 * This class represents main service interface
 */
public final class ChannelExpress extends JavaObject {
    /**
     * Tag used in the error logs below.
     */
    private final static String TAG = ChannelExpress.class.getSimpleName();

    /**
     * This callback will be called once join channel request is performed
     *
     * @see #joinChannel(JoinChannelOptions, JoinChannelCallback, PCastExpress.SubscribeCallback)
     */
    public interface JoinChannelCallback {
        /**
         * Method called once join channel request is performed
         *
         * @param requestStatus Operation result
         * @param roomService   Room service interface
         */
        void onEvent(RequestStatus requestStatus,
                     RoomService roomService);
    }

    /**
     * This callback will be called once create channel request is performed
     *
     * @see #createChannel(ChannelOptions, CreateChannelCallback)
     */
    public interface CreateChannelCallback {
        /**
         * Method called once create channel request is performed
         *
         * @param requestStatus Operation result
         * @param room          Interface to access channel data
         */
        void onEvent(RequestStatus requestStatus,
                     ImmutableRoom room);
    }

    /**
     * This callback will be called once publish to channel request is performed
     *
     * @see #publishToChannel(PublishToChannelOptions, PublishToChannelCallback)
     */
    public interface PublishToChannelCallback {
        /**
         * Method called once publish to channel request is performed
         *
         * @param requestStatus    Operation result
         * @param roomService      Room service interface
         * @param expressPublisher Publisher interface
         */
        void onEvent(RequestStatus requestStatus,
                     RoomService roomService,
                     ExpressPublisher expressPublisher);
    }

    /**
     * This callback will be called once publish to channel request is performed
     *
     * @see #publishToChannel(PublishToChannelOptions, PublishToChannelWithPreviewCallback)
     */
    public interface PublishToChannelWithPreviewCallback {
        /**
         * Method called once publish to channel request is performed
         *
         * @param requestStatus    Operation result
         * @param roomService      Room service interface
         * @param expressPublisher Publisher interface
         * @param renderer         Local preview renderer
         */
        void onEvent(RequestStatus requestStatus,
                     RoomService roomService,
                     ExpressPublisher expressPublisher,
                     Renderer renderer);
    }

    /**
     * Join a channel for receiving streams.
     *
     * @param options            joinChannel configuration options
     * @param callback           connection interface
     * @param subscribeCallback  subscriber/renderer interface
     */
    public final void joinChannel(JoinChannelOptions options,
                                  JoinChannelCallback callback,
                                  PCastExpress.SubscribeCallback subscribeCallback) {
        // Both callbacks are required; either one being null is logged and thrown as
        // IllegalArgumentException before any native call. Options are not checked here.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "ChannelExpress.joinChannel() called with null callback");
            throw new IllegalArgumentException("ChannelExpress.joinChannel() called with null callback");
        }
        if (subscribeCallback == null) {
            Logger.error(TAG, "ChannelExpress.joinChannel() called with null subscriberCallback");
            throw new IllegalArgumentException("ChannelExpress.joinChannel() called with null subscriberCallback");
        }
        joinChannelNative(options, callback, subscribeCallback);
    }

    /**
     * Create a channel
     *
     * @param options  channel creation configuration options
     * @param callback provided to return the channel room object
     */
    public final void createChannel(ChannelOptions options, CreateChannelCallback callback) {
        // The callback is checked first because a null options value is reported through it.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "ChannelExpress.createChannel() called with null callback");
            throw new IllegalArgumentException("ChannelExpress.createChannel() called with null callback");
        }
        // Null options do not throw. The callback is invoked at once on the calling thread with
        // BAD_REQUEST and a null room, and no native request is made.
        if (options == null) {
            Logger.error(TAG, "ChannelExpress.createChannel() called with null options");
            callback.onEvent(RequestStatus.BAD_REQUEST, null);
            return;
        }
        createChannelNative(options, callback);
    }

    /**
     * Publish a stream to a channel
     *
     * @param options  stream configuration options
     * @param callback localPublisher interface
     */
    @Deprecated
    public final void publishToChannel(PublishToChannelOptions options,
                                       PCastExpress.PublishCallback callback) {
        // Same rules as the other overloads: a null callback throws, and null options yield
        // BAD_REQUEST with a null publisher.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null callback");
            throw new IllegalArgumentException("ChannelExpress.publishToChannel() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null options");
            callback.onEvent(RequestStatus.BAD_REQUEST, null);
            return;
        }
        publishToChannelNative(options, callback);
    }

    /**
     * Publish a stream to a channel
     *
     * @param options  stream configuration options
     * @param callback localPublisher interface
     * @see #publishToChannel(PublishToChannelOptions, PCastExpress.PublishCallback)
     */
    public final void publishToChannel(PublishToChannelOptions options,
                                       PublishToChannelCallback callback) {
        // Four overloads take different callback interfaces, so a literal null callback does not
        // compile because the call is ambiguous. A typed null still reaches this check and throws.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null callback");
            throw new IllegalArgumentException("ChannelExpress.publishToChannel() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null options");
            // BAD_REQUEST with a null room service and a null publisher; the number of nulls
            // follows the callback's parameters.
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
            return;
        }
        publishToChannelNative(options, callback);
    }

    /**
     * Publish a stream to a channel
     *
     * @param options  stream configuration options
     * @param callback localPublisher interface
     */
    @Deprecated
    public final void publishToChannel(PublishToChannelOptions options,
                                       PCastExpress.PublishWithPreviewCallback callback) {
        // Deprecated form. Null options report BAD_REQUEST with a null publisher and a null
        // renderer.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null callback");
            throw new IllegalArgumentException("ChannelExpress.publishToChannel() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null options");
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
            return;
        }
        publishToChannelNative(options, callback);
    }

    /**
     * Publish a stream to a channel
     *
     * @param options  stream configuration options
     * @param callback localPublisher interface
     * @see #publishToChannel(PublishToChannelOptions, PCastExpress.PublishWithPreviewCallback)
     */
    public final void publishToChannel(PublishToChannelOptions options,
                                       PublishToChannelWithPreviewCallback callback) {
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null callback");
            throw new IllegalArgumentException("ChannelExpress.publishToChannel() called with null callback");
        }
        if (options == null) {
            Logger.error(TAG, "ChannelExpress.publishToChannel() called with null options");
            // BAD_REQUEST with the room service, publisher and renderer all null.
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null, null);
            return;
        }
        publishToChannelNative(options, callback);
    }

    /**
     * @return PCastExpress instance
     */
    public final PCastExpress getPCastExpress() {
        // Throws IllegalStateException once this object is disposed, like every public method
        // here.
        throwIfDisposed();
        return getPCastExpressNative();
    }

    /**
     * @return RoomExpress instance
     */
    public final RoomExpress getRoomExpress() {
        throwIfDisposed();
        return getRoomExpressNative();
    }

    /**
     * Private constructor
     */
    private ChannelExpress(long javaPointer) {
        super(javaPointer);
    }

    private native void joinChannelNative(JoinChannelOptions joinChannelOptions,
                                          JoinChannelCallback callback,
                                          PCastExpress.SubscribeCallback subscribeCallback);

    private native void createChannelNative(ChannelOptions channelOptions,
                                            CreateChannelCallback callback);

    /**
     * These native overloads are picked by callback type at compile time; each Java
     * publishToChannel forwards to the one matching its own callback.
     */
    private native void publishToChannelNative(PublishToChannelOptions publishOptions,
                                               PublishToChannelCallback callback);


    private native void publishToChannelNative(PublishToChannelOptions publishOptions,
                                               PublishToChannelWithPreviewCallback callback);

    /**
     * Separate native method for a deprecated function.
     */
    private native void publishToChannelNative(PublishToChannelOptions publishOptions,
                                               PCastExpress.PublishCallback callback);

    /**
     * Separate native method for a deprecated function.
     */
    private native void publishToChannelNative(PublishToChannelOptions publishOptions,
                                               PCastExpress.PublishWithPreviewCallback callback);

    private native PCastExpress getPCastExpressNative();

    private native RoomExpress getRoomExpressNative();

}
