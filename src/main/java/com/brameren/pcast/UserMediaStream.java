package com.brameren.pcast;

import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;

/**
 * This object allows control of a user's capture devices.
 * <p/>
 * This class can be used to get the underlying MediaStream and also to set the video and audio options.
 * <p/>
 * setLastVideoFrameCapturedReceivedCallback(LastFrameCapturedReceivedCallback) can be set to receive notification of when
 * a frame has been captured.
 * <p/>
 * You may request a notification of when the next frame is captured by calling requestLastVideoFrameCaptured() after which point the
 * function supplied by setLastVideoFrameCapturedReceivedCallback(LastFrameCapturedReceivedCallback) will be called if supplied.
 * <p/>
 * You may retrieve the underlying MediaStream by calling getMediaStream.
 */
public final class UserMediaStream extends JavaObject {

    /**
     * Sets a LastFrameCapturedReceivedCallback to be notified when a next frame is captured.  This works hand in hand
     * with requestLastVideoFrameCaptured().
     *
     * @param callback LastFrameCapturedReceivedCallback to be notified when a next frame is captured
     */
    public final void setLastVideoFrameCapturedReceivedCallback(LastFrameCapturedReceivedCallback callback) {
        // This works only together with requestLastVideoFrameCaptured. Setting the callback alone
        // requests no notification.
        throwIfDisposed();
        setLastVideoFrameCapturedReceivedCallbackNative(callback);
    }

    /**
     * Applies a new set of options for the audio and video that is being captured from the user.
     *
     * @param options  Options for capturing
     * @return a RequestStatus indicating the success or failure of the apply options request.
     */
    public final RequestStatus applyOptions(UserMediaOptions options) {
        // options are not checked here, and a null value is forwarded as is. The outcome comes
        // back as the RequestStatus.
        throwIfDisposed();
        return applyOptionsNative(options);
    }

    /**
     * This will return the MediaStream associated to the UserMedia provider.  After calling, you can get the underlying
     * MediaStreamTrack objects for rendering and processing.
     *
     * @return MediaStream for this class
     */
    public final MediaStream getMediaStream() {
        throwIfDisposed();
        // As the class contract says, tracks for rendering and processing are reached through this
        // MediaStream.
        return getMediaStreamNative();
    }

    /**
     * This request will notify the client via the setLastVideoFrameCapturedReceivedCallback
     * the next time a frame has been captured.
     */
    public final void requestLastVideoFrameCaptured() {
        // Asks for notice of the next captured frame only. Call again for each further
        // notification.
        throwIfDisposed();
        requestLastVideoFrameCapturedNative();
    }

    /**
     * Sets a callback that will be invoked by UserMediaStream after a frame has been captured, and allows frame data to be obtained
     * for user-provided frame preprocessing.
     *
     * @param mediaStreamTrack The MediaStreamTrack to get on the frame ready for processing callback.
     * @param frameReadyCallback     callback to call with the frame
     */
    public final void setFrameReadyCallback(MediaStreamTrack mediaStreamTrack, FrameReadyForProcessingCallback frameReadyCallback) {
        // This has the same shape as Renderer.setFrameReadyCallback. Its callback is this class's
        // own FrameReadyForProcessingCallback type, so the two are not interchangeable.
        throwIfDisposed();
        setFrameReadyCallbackNative(mediaStreamTrack, frameReadyCallback);
    }

    /**
     * Definition for LastFrameCapturedReceivedCallback
     *
     * This callback is used to notify the receiver that a frame has been captured.
     */
    public interface LastFrameCapturedReceivedCallback {
        /**
         * surface is declared as Object, so receivers cast it themselves.
         */
        void onEvent(UserMediaStream userMediaStream, Object surface);
    }

    /**
     * Callback that provides frame properties to be used by custom processor plugin
     */
    public interface FrameReadyForProcessingCallback {
        void onEvent(FrameNotification frameNotification);
    }

    /**
     * Private constructor; the native handle is held by JavaObject.
     */
    private UserMediaStream(long nativeHandle) {
        super(nativeHandle);
    }

    private final native void setLastVideoFrameCapturedReceivedCallbackNative(LastFrameCapturedReceivedCallback callback);

    private final native RequestStatus applyOptionsNative(UserMediaOptions mediaOptions);

    private final native MediaStream getMediaStreamNative();

    private final native void requestLastVideoFrameCapturedNative();

    private final native void setFrameReadyCallbackNative(MediaStreamTrack mediaStreamTrack, FrameReadyForProcessingCallback frameReadyCallback);
}
