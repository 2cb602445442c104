package com.brameren.express;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.PCast;
import com.brameren.pcast.Renderer;
import com.brameren.pcast.UserMediaOptions;
import com.brameren.pcast.UserMediaStream;

/**
 * ## PhenixExpressPCast
 * Central point of Phenix system. Router for all media streams used by current application.
 */
public final class PCastExpress extends JavaObject {
    /**
     * Log tag for the errors below; getSimpleName() yields "PCastExpress".
     */
    private static final String TAG = PCastExpress.class.getSimpleName();

    /**
     * Private, so no other Java class can construct one; the native side supplies the handle.
     */
    private PCastExpress(final long nativeHandle) {
        super(nativeHandle);
    }

    private native Observable<Boolean> getObservableIsOnlineStatusNative();

    private native PCast getPCastNative();

    private native void getUserMediaNative(final UserMediaOptions userMediaOptions,
                                           final GetUserMediaCallback callback);

    private native void publishNative(final PublishOptions publishOptions,
                                      final PublishCallback callback);

    private native void publishNative(final PublishOptions publishOptions,
                                      final PublishWithPreviewCallback callback);

    private native void publishRemoteNative(final PublishRemoteOptions publishRemoteOptions,
                                            final PublishCallback callback);

    private native void subscribeNative(final SubscribeOptions subscribeOptions,
                                        final SubscribeCallback callback);

    private native void waitForOnlineNative(final WaitForOnlineCallback callback);

    /**
     * Returns current network connectivity status observable
     *
     * @return Observable of current network connectivity status
     */
    public final Observable<Boolean> getObservableIsOnlineStatus() {
        // Disposal is checked first so a disposed instance never reaches the native handle.
        throwIfDisposed();
        return getObservableIsOnlineStatusNative();
    }

    /**
     * ## PCast
     * The actual PCast. Used to interact with the lower level API
     *
     * @return The PCast object used by PCastExpress
     */
    public final PCast getPCast() {
        throwIfDisposed();
        return getPCastNative();
    }

    /**
     * ## getUserMedia userMediaOptions, callback
     * Retrieves a user media stream without publishing it.
     * You can pass this stream into publishOptions.
     *
     * @param statusWithPublisher notified with the request status and the user media stream; must not be null
     */
    public final void getUserMedia(final UserMediaOptions userMediaOptions,
                                   final GetUserMediaCallback statusWithPublisher) {
        // The disposal check runs before the null check, so a disposed instance fails on disposal
        // even when the callback is also null.
        throwIfDisposed();
        // A null callback is logged and then thrown, so the native layer never gets one;
        // userMediaOptions is passed through unchecked.
        if (null == statusWithPublisher) {
            Logger.error(TAG, "PCastExpress.getUserMedia() called with null callback");
            throw new IllegalArgumentException("PCastExpress.getUserMedia() called with null callback");
        }
        getUserMediaNative(userMediaOptions, statusWithPublisher);
    }

    /**
     * ## publish publishOptions, callback
     * Publishes a stream with the given publish options.
     * <p/>
     * Publishing is done through callback, executed asynchronously.
     *
     * @param callback notified with the request status and the publisher; must not be null
     */
    public final void publish(final PublishOptions publishOptions,
                              final PublishCallback callback) {
        // The two publish overloads differ only in callback type, so publish(options, null) with a
        // bare null literal does not compile as ambiguous; a typed null variable compiles, reaches
        // this check and throws.
        throwIfDisposed();
        if (null == callback) {
            Logger.error(TAG, "PCastExpress.publish() called with null callback");
            throw new IllegalArgumentException("PCastExpress.publish() called with null callback");
        }
        // The callback's static type picks the matching publishNative overload; publishOptions is
        // not checked here, null included.
        publishNative(publishOptions, callback);
    }

    /**
     * ## publish publishOptions, callback
     * This publish also passes a local preview renderer for the published stream to the callback.
     * It is otherwise handled the same way as publish.
     */
    public final void publish(final PublishOptions publishOptions,
                              final PublishWithPreviewCallback callback) {
        // Same disposal and null checks as the other overload; only the callback type, and so the
        // native overload chosen, differs.
        throwIfDisposed();
        if (null == callback) {
            Logger.error(TAG, "PCastExpress.publish() called with null callback");
            throw new IllegalArgumentException("PCastExpress.publish() called with null callback");
        }
        publishNative(publishOptions, callback);
    }

    /**
     * ## publishRemote publishRemoteOptions, callback
     * Publishes a remote stream, given by its URI in the publish remote options.
     * Publishing is done through callback, executed asynchronously
     *
     * @param callback notified with the request status and the publisher; must not be null
     */
    public final void publishRemote(final PublishRemoteOptions publishRemoteOptions,
                                    final PublishCallback callback) {
        // Remote publishing only takes a PublishCallback; there is no preview-renderer variant.
        throwIfDisposed();
        if (null == callback) {
            Logger.error(TAG, "PCastExpress.publishRemote() called with null callback");
            throw new IllegalArgumentException("PCastExpress.publishRemote() called with null callback");
        }
        publishRemoteNative(publishRemoteOptions, callback);
    }

    /**
     * ## subscribe subscribeOptions, callback
     * Subscribes to a stream with the given subscribe options.
     *
     * @param callback will be called when subscribing for stream is done, with the subscriber and renderer;
     *                 must not be null
     */
    public final void subscribe(final SubscribeOptions subscribeOptions,
                                final SubscribeCallback callback) {
        // Disposal is checked before the callback, the same order as the other entry points.
        throwIfDisposed();
        if (null == callback) {
            Logger.error(TAG, "PCastExpress.subscribe() called with null callback");
            throw new IllegalArgumentException("PCastExpress.subscribe() called with null callback");
        }
        // subscribeOptions goes to native unchecked; only the callback is guarded.
        subscribeNative(subscribeOptions, callback);
    }

    /**
     * ## waitForOnline callback
     * Notifies the callback once PCast is online.
     *
     * @param callback callback to get invoked; must not be null
     */
    public final void waitForOnline(final WaitForOnlineCallback callback) {
        throwIfDisposed();
        // Logged and thrown, so a null callback never reaches the native wait.
        if (null == callback) {
            Logger.error(TAG, "PCastExpress.waitForOnline() called with null callback");
            throw new IllegalArgumentException("PCastExpress.waitForOnline() called with null callback");
        }
        waitForOnlineNative(callback);
    }

    /**
     * When publishing a stream using PCastExpress, this interface is used to receive callbacks from the SDK.
     */
    public interface PublishCallback {
        /**
         * Notifies publish operation progress
         *
         * @param status    callback status
         * @param publisher stream publisher
         */
        void onEvent(final RequestStatus status, final ExpressPublisher publisher);
    }

    /**
     * When publishing a stream using PCastExpress, this interface is used to receive callbacks from the SDK.
     * This callback is also passed a renderer for the published stream.
     */
    public interface PublishWithPreviewCallback {
        /**
         * Notifies publish operation progress
         *
         * @param status    callback status
         * @param publisher stream publisher
         * @param renderer  local preview video renderer
         */
        void onEvent(final RequestStatus status, final ExpressPublisher publisher,
                     final Renderer renderer);
    }

    /**
     * When subscribing to a stream using PCastExpress, this interface is used to receive callbacks from the SDK.
     */
    public interface SubscribeCallback {
        /**
         * Notifies subscribe operation progress
         *
         * @param status     callback status
         * @param subscriber stream subscriber
         * @param renderer   video renderer
         */
        void onEvent(final RequestStatus status, final ExpressSubscriber subscriber,
                     final Renderer renderer);
    }

    /**
     * Callback for PCastExpress.getUserMedia().
     */
    public interface GetUserMediaCallback {
        /**
         * Notifies get user media operation progress
         *
         * @param status           callback status
         * @param userMediaStream  the generated stream
         */
        void onEvent(final RequestStatus status,
                     final UserMediaStream userMediaStream);
    }

    /**
     * When calling PCastExpress.waitForOnline() function, this interface is for receiving
     * notification if PCast is online.
     */
    public interface WaitForOnlineCallback {
        /**
         * Notifies when PCast is online
         */
        void onEvent();
    }
}
