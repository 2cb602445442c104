package com.brameren.pcast;

import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

/**
 * The {@link PCast} object is responsible for performing the network operations to
 * authenticate, publish or subscribe to media streams.
 * <p>
 * Once provided with a valid <tt>authenticationToken</tt>, {@link #start(String,
 * PCast.AuthenticationCallback, PCast.OnlineCallback, PCast.OfflineCallback)} must be called
 * before other API calls, including <tt>publish()</tt> or <tt>subscribe()</tt> calls.
 */
public class PCast extends JavaObject {

    /**
     * Used as the log tag in the argument checks below.
     */
    private static final String TAG = PCast.class.getSimpleName();

    /**
     * Callback interface used to deliver the result of {@link PCast#start(String,
     * PCast.AuthenticationCallback, PCast.OnlineCallback, PCast.OfflineCallback)}.
     *
     * @see PCast#start(String, PCast.AuthenticationCallback, PCast.OnlineCallback, PCast.OfflineCallback)
     */
    public interface AuthenticationCallback {
        /**
         * Called with the result of a call to {@link PCast#start(String, PCast.AuthenticationCallback,
         * PCast.OnlineCallback, PCast.OfflineCallback)}.
         *
         * @param pcast                         The object that generated this event.
         * @param status                        Success or failure of the start operation.
         * @param renewedAuthenticationToken    New authentication token.
         */
        void onEvent(PCast pcast, RequestStatus status, String renewedAuthenticationToken);
    }

    /**
     * Callback interface that is called when the PCast SDK has established a connection.
     *
     * @see PCast#start(String, PCast.AuthenticationCallback, PCast.OnlineCallback, PCast.OfflineCallback)
     */
    public interface OnlineCallback {
        /**
         * Called when the PCast SDK has established a connection.
         *
         * @param pcast                         The object that generated this event.
         */
        void onEvent(PCast pcast);
    }

    /**
     * Callback interface that is called when the PCast SDK has lost its connection.
     *
     * @see PCast#start(String, PCast.AuthenticationCallback, PCast.OnlineCallback, PCast.OfflineCallback)
     */
    public interface OfflineCallback {
        /**
         * Called when the PCast SDK has lost its connection.
         *
         * @param pcast                         The object that generated this event.
         */
        void onEvent(PCast pcast);
    }

    /**
     * Callback interface used to deliver the result of {@link PCast#enumerateSourceDevices(EnumerateSourceDevicesCallback, MediaType)}.
     */
    public interface EnumerateSourceDevicesCallback {
        /**
         * Called with the result of a call to {@link PCast#enumerateSourceDevices(EnumerateSourceDevicesCallback,
         * MediaType)}.
         *
         * @param pcast                          The object that generated this event.
         * @param sourceDevices                  The array of source devices.
         */
        void onEvent(PCast pcast, SourceDeviceInfo[] sourceDevices);
    }

    /**
     * Callback interface used to deliver the result of {@link PCast#getUserMedia(UserMediaOptions, UserMediaCallback)}.
     */
    public interface UserMediaCallback {
        /**
         * Called with the result of a call to {@link PCast#getUserMedia(UserMediaOptions, UserMediaCallback)}.
         *
         * @param pcast                         The object that generated this event.
         * @param status                        Success or failure of the operation.
         * @param userMediaStream               The {@link UserMediaStream} of created user media
         *                                      stream, <tt>NULL</tt> in case of failure.
         */
        void onEvent(PCast pcast, RequestStatus status, UserMediaStream userMediaStream);
    }

    /**
     * Callback interface used to deliver the result of {@link PCast#publish(String, MediaStream,
     * PCast.PublishCallback, String[])}.
     *
     * @see PCast#publish(String, MediaStream, PCast.PublishCallback, String[])
     */
    public interface PublishCallback {
        /**
         * Called with the result of a call to {@link PCast#publish(String, MediaStream, PCast
         * .PublishCallback, String[])}.
         *
         * @param pcast                         The object that generated this event.
         * @param status                        Success or failure of the publish operation.
         * @param publisher                     The {@link Publisher} object that can be used to control
         *                                      publishing.
         */
        void onEvent(PCast pcast, RequestStatus status, Publisher publisher);
    }

    /**
     * Callback interface used to deliver the result of {@link PCast#subscribe(String, PCast
     * .SubscribeCallback)}.
     *
     * @see PCast#subscribe(String, PCast.SubscribeCallback)
     */
    public interface SubscribeCallback {
        /**
         * Called with the result of a call to {@link PCast#subscribe(String, PCast.SubscribeCallback)}.
         *
         * @param pcast                         The object that generated this event.
         * @param status                        Success or failure of the subscription operation.
         * @param mediaStream                   The {@link MediaStream} obtained from the
         *                                      subscription operation. <tt>NULL</tt> in case of
         *                                      failure.
         */
        void onEvent(PCast pcast, RequestStatus status, MediaStream mediaStream);
    }

    /**
     * Callback interface used to deliver the result of {@link PCast#collectLogMessages(
     * LogMessageCollectionCallback)}.
     *
     * @see PCast#collectLogMessages(LogMessageCollectionCallback)
     */
    public interface LogMessageCollectionCallback {
        /**
         * Called with the result of a call to {@link PCast#collectLogMessages
         * (LogMessageCollectionCallback)}.
         *
         * @param pcast                         The object that generated this event.
         * @param status                        Success or failure of the log message collection
         *                                      operation.
         * @param logMessagesIfSuccess          Contains the log messages collected from the SDK.
         */
        void onEvent(PCast pcast, RequestStatus status, String logMessagesIfSuccess);
    }

    /**
     * Returns the Session ID assigned to this app session.
     *
     * @return Session ID.
     */
    public final String getSessionId() {
        // Read from native code on every call. The value is not cached in Java.
        throwIfDisposed();
        return getSessionIdNative();
    }

    /**
     * Initializes the PCast object with the given parameters in the {@link
     * PCastInitializeOptions} structure.
     *
     * @param options                       A valid, initialized {@link
     *                                      PCastInitializeOptions} structure.
     */
    public final void initialize(PCastInitializeOptions options) {
        // options may be null. initialize() passes null to request default options.
        throwIfDisposed();
        initializeNative(options);
    }
    /**
     * Initializes the PCast object with default initialize options.
     */
    public final void initialize() {
        throwIfDisposed();
        // Goes through initialize(options), so the disposal check runs twice on this path. Null
        // here stands for default options.
        initialize(null);
    }

    /**
     * Shuts down the PCast object.
     */
    public final void shutdown() {
        throwIfDisposed();
        // Native shutdown. This Java object stays usable only as far as throwIfDisposed allows.
        shutdownNative();
    }

    /**
     * Starts a connection using the given authentication token.
     *
     * @param authenticationToken           The current authentication token.
     * @param authenticationCallback        A valid callback to register.
     * @param onlineCallback                Pass valid callback or <tt>null</tt> to ignore.
     * @param offlineCallback               Pass valid callback or <tt>null</tt> to ignore.
     */
    public final void start(String authenticationToken,
                            AuthenticationCallback authenticationCallback,
                            OnlineCallback onlineCallback,
                            OfflineCallback offlineCallback) {
        throwIfDisposed();
        // Checked first, because every other failure is reported through this callback. A null
        // callback logs an error and throws instead of returning a status.
        if (authenticationCallback == null) {
            Logger.error(TAG, "PCast.start() called with null authenticationCallback");
            throw new IllegalArgumentException("PCast.start() called with null authenticationCallback");
        }
        // A missing token never reaches native code. BAD_REQUEST is delivered on the caller's
        // thread, before start returns, with a null renewed token.
        if (authenticationToken == null) {
            Logger.warn(TAG, "PCast.start(): authenticationToken is null, returning status BAD_REQUEST");
            authenticationCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        // onlineCallback and offlineCallback may be null and are passed on unchecked.
        startNative(authenticationToken, authenticationCallback, onlineCallback, offlineCallback);
    }

    /**
     * Stops the current connection.
     */
    public final void stop() {
        throwIfDisposed();
        stopNative();
    }

    /**
     * Enumerates source devices.
     *
     * @param enumerateSourceDevicesCallback        A valid {@link EnumerateSourceDevicesCallback}.
     * @param mediaType                             The media type for the source devices to enumerate.
     */
    public final void enumerateSourceDevices(EnumerateSourceDevicesCallback enumerateSourceDevicesCallback, MediaType mediaType) {
        throwIfDisposed();
        // Unlike start and subscribe, neither argument is checked here. Both go to native code as
        // given.
        enumerateSourceDevicesNative(enumerateSourceDevicesCallback, mediaType);
    }

    /**
     * Creates a user media stream configured according to a given media request.
     *
     * @param mediaRequest                  The media request to be fulfilled.
     * @param userMediaCallback             A valid callback to register.
     */
    public void getUserMedia(UserMediaOptions mediaRequest,
                             UserMediaCallback userMediaCallback) {
        // Unlike the other public methods here, this one is not final, so a subclass may override
        // it.
        throwIfDisposed();
        // Same order as start: a missing callback throws, and missing options are reported through
        // the callback.
        if (userMediaCallback == null) {
            Logger.error(TAG, "PCast.getUserMedia() called with null callback");
            throw new IllegalArgumentException("PCast.getUserMedia() called with null callback");
        }
        if (mediaRequest == null) {
            Logger.warn(TAG, "PCast.getUserMedia(): options is null, returning status BAD_REQUEST");
            // Reported on the caller's thread with a null stream, before getUserMedia returns.
            userMediaCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        getUserMediaNative(mediaRequest, userMediaCallback);
    }

    /**
     * Publishes a {@link MediaStream} using a provided stream token.
     *
     * @param streamToken                   The stream token for publishing.
     * @param mediaStreamToPublish          The media stream to publish.
     * @param publishCallback               A valid callback to register.
     * @param traceIds                      An optional array of string identifiers.
     */
    public final void publish(String streamToken,
                              MediaStream mediaStreamToPublish,
                              PublishCallback publishCallback,
                              String[] traceIds) {
        throwIfDisposed();
        // Checks run in a fixed order: callback, then token, then stream. Only the first failure
        // is reported. With both token and stream null, one BAD_REQUEST is sent and the log names
        // the token.
        if (publishCallback == null) {
            Logger.error(TAG, "PCast.publish() called with null callback");
            throw new IllegalArgumentException("PCast.publish() called with null callback");
        }
        if (streamToken == null) {
            Logger.warn(TAG, "PCast.publish(): streamToken is null, returning status BAD_REQUEST");
            publishCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        if (mediaStreamToPublish == null) {
            Logger.warn(TAG, "PCast.publish(): mediaStreamToPublish is null, returning status BAD_REQUEST");
            publishCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        // traceIds is optional and may be null. The three-argument overload passes null.
        publishNative(streamToken, mediaStreamToPublish, publishCallback, traceIds);
    }

    /**
     * Same as the four-argument publish without trace identifiers.
     */
    public final void publish(String streamToken,
                              MediaStream mediaStreamToPublish,
                              PublishCallback publishCallback) {
        throwIfDisposed();
        // The disposal check also runs again inside the four-argument overload.
        this.publish(streamToken, mediaStreamToPublish, publishCallback, null);
    }

    /**
     * Publishes to a remote connect URI using a provided stream token.
     *
     * @param streamToken                   The stream token for publishing.
     * @param connectUri                    The connect URI to forward.
     * @param publishCallback               The callback to receive status changes.
     * @param traceIds                      An optional array of string identifiers.
     * @see PublishCallback
     */
    public final void publish(String streamToken,
                              String connectUri,
                              PublishCallback publishCallback,
                              String[] traceIds) {
        throwIfDisposed();
        // The same order as the stream variant, with connectUri in place of the media stream.
        if (publishCallback == null) {
            Logger.error(TAG, "PCast.publish() called with null callback");
            throw new IllegalArgumentException("PCast.publish() called with null callback");
        }
        if (streamToken == null) {
            Logger.warn(TAG, "PCast.publish(): streamToken is null, returning status BAD_REQUEST");
            publishCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        if (connectUri == null) {
            Logger.warn(TAG, "PCast.publish(): connectUri is null, returning status BAD_REQUEST");
            publishCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        // A separate native entry from publishNative. Remote publishing takes a URI instead of a
        // MediaStream.
        publishRemoteNative(streamToken, connectUri, publishCallback, traceIds);
    }

    /**
     * Publishes to a remote connect URI using a provided stream token.
     *
     * @param streamToken                   The stream token for publishing.
     * @param connectUri                    The connect URI to forward.
     * @param publishCallback               The callback to receive status changes.
     * @see PublishCallback
     */
    public final void publish(String streamToken,
                              String connectUri,
                              PublishCallback publishCallback) {
        throwIfDisposed();
        // The null traceIds is accepted by the four-argument overload.
        publish(streamToken, connectUri, publishCallback, null);
    }

    /**
     * Subscribes to a {@link MediaStream} using the provided stream token.
     * To stop the {@link MediaStream} subscription, {@link MediaStream#stop()}.
     *
     * @param streamToken                   The stream token for subscription.
     * @param subscribeCallback             A valid callback to register.
     */
    public final void subscribe(String streamToken, SubscribeCallback subscribeCallback) {
        throwIfDisposed();
        // A null callback throws. A null token is answered through the callback with a null
        // stream.
        if (subscribeCallback == null) {
            Logger.error(TAG, "PCast.subscribe() called with null callback");
            throw new IllegalArgumentException("PCast.subscribe() called with null callback");
        }
        if (streamToken == null) {
            Logger.warn(TAG, "PCast.subscribe(): streamToken is null, returning status BAD_REQUEST");
            subscribeCallback.onEvent(this, RequestStatus.BAD_REQUEST, null);
            return;
        }
        // The stream arrives later through subscribeCallback. MediaStream.stop ends the
        // subscription.
        subscribeNative(streamToken, subscribeCallback);
    }

    /**
     * Asks to collect the log messages from the PCast SDK.
     *
     * @param logMessageCollectionCallback  A valid {@link LogMessageCollectionCallback} interface
     *                                      to be called when the PCast SDK has collected its log.
     */
    public final void collectLogMessages(LogMessageCollectionCallback logMessageCollectionCallback) {
        throwIfDisposed();
        // This is the only argument, so the callback check is the only check.
        if (logMessageCollectionCallback == null) {
            Logger.error(TAG, "PCast.collectLogMessages() called with null callback");
            throw new IllegalArgumentException("PCast.collectLogMessages() called with null callback");
        }
        collectLogMessagesNative(logMessageCollectionCallback);
    }

    /**
     * Protected so that PCastAdmin can extend this class. The handle belongs to the native side.
     */
    protected PCast(final long pCastPtr) {
        super(pCastPtr);
    }

    /**
     * Native counterparts of the public methods. They are private, so subclasses declare their
     * own.
     */
    private final native String getSessionIdNative();
    private final native void initializeNative(PCastInitializeOptions options);
    private final native void shutdownNative();
    private final native void startNative(String authenticationToken,
                                          AuthenticationCallback authenticationCallback,
                                          OnlineCallback onlineCallback,
                                          OfflineCallback offlineCallback);
    private final native void stopNative();
    private final native void enumerateSourceDevicesNative(EnumerateSourceDevicesCallback enumerateSourceDevicesCallback,
                                                           MediaType mediaType);
    private final native void getUserMediaNative(UserMediaOptions mediaOptions,
                                                 UserMediaCallback userMediaCallback);
    private final native void publishNative(String streamToken,
                                            MediaStream mediaStreamToPublish,
                                            PublishCallback publishCallback,
                                            String[] traceIds);
    private final native void publishRemoteNative(String streamToken,
                                                  String connectUri,
                                                  PublishCallback publishCallback,
                                                  String[] traceIds);
    private final native void subscribeNative(String streamToken,
                                              SubscribeCallback subscribeCallback);
    private final native void collectLogMessagesNative(LogMessageCollectionCallback logMessageCollectionCallback);
}
