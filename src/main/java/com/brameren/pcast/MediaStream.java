package com.brameren.pcast;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

/**
 * Represents a media stream.
 *
 * @see PCast#subscribe(String, PCast.SubscribeCallback)
 */
public final class MediaStream extends JavaObject {

    /**
     *  Callback interface that is called when the stream ends.
     *
     * @see MediaStream#setStreamEndedCallback(StreamEndedCallback)
     */
    public interface StreamEndedCallback {
        /**
         * Called when the stream ends.
         *
         * @param stream The stream that has ended.
         * @param reason The reason why the stream ended.
         * @param message A human-readable string with further information about the reason.
         */
        void onEvent(MediaStream stream, StreamEndedReason reason, String message);
    }

    /**
     * Stops the stream.
     */
    public final void stop() {
        throwIfDisposed();
        // This call goes straight to native code. Ending is observed through the ended callback or
        // the observable, not through this method's return.
        stopNative();
    }

    /**
     * Sets the callback to be notified when the stream ends.
     *
     * @param callback          A valid {@link StreamEndedCallback} or {@code null} to clear it.
     * @deprecated The preferred way of listening to stream ended events is by registering
     * {@link Observable.Observer}. See {@link MediaStream#getObservableEndedInfo()}).
     */
    @Deprecated
    public final void setStreamEndedCallback(StreamEndedCallback callback) {
        // Passing null clears a callback set earlier. This path and the observable from
        // getObservableEndedInfo are both served by native code.
        throwIfDisposed();
        setStreamEndedCallbackNative(callback);
    }

    /**
     * Creates a new {@link Renderer} with default configuration to render
     * all of the media present in this stream.
     *
     * @return A new {@link Renderer} with default arguments.
     * @see #createRenderer(RendererOptions)
     */
    public final Renderer createRenderer() {
        throwIfDisposed();
        // Calls a separate native method. It does not build default RendererOptions in Java.
        return createRendererNative();
    }

    /**
     * Creates a new {@link Renderer} to render all of the media present in this stream.
     *
     * @return A new {@link Renderer} with given options.
     * @see RendererOptions
     * @see #createRenderer()
     */
    public final Renderer createRenderer(RendererOptions options) {
        throwIfDisposed();
        // The options are passed to native code without a null check here.
        return createRendererNative(options);
    }

    /**
     * Returns the audio tracks of this {@code MediaStream}.
     *
     * @return Array of audio tracks of this stream.
     */
    public final MediaStreamTrack[] getAudioTracks() {
        throwIfDisposed();
        // The array comes straight from native code. Audio, video and all tracks each have their
        // own native query.
        return getAudioTracksNative();
    }

    /**
     * Returns the video tracks of this {@code MediaStream}.
     *
     * @return Array of video tracks of this stream.
     */
    public final MediaStreamTrack[] getVideoTracks() {
        throwIfDisposed();
        return getVideoTracksNative();
    }

    /**
     * Returns all tracks of this {@code MediaStream}.
     *
     * @return Array of tracks of this stream.
     */
    public final MediaStreamTrack[] getTracks() {
        throwIfDisposed();
        return getTracksNative();
    }

    /**
     * Returns observable for {@link MediaStreamEndedInfo} tracking ended events.
     * The preferred way of listening to stream ended events is by registering {@link Observable.Observer}.
     *
     * @return Observable for {@link MediaStreamEndedInfo} containing information about stream ended events.
     * @see MediaStreamEndedInfo
     */
    public final Observable<MediaStreamEndedInfo> getObservableEndedInfo() {
        throwIfDisposed();
        // Each call asks native code for the observable. Any caching happens on the native side.
        return getObservableEndedInfoNative();
    }

    /**
     * Private and not called in this class. The handle ties the stream to its native object.
     */
    private MediaStream(long handle) {
        super(handle);
    }

    /**
     * Native counterparts of the public methods. Each is reached only after throwIfDisposed.
     */
    private final native void stopNative();
    private final native void setStreamEndedCallbackNative(StreamEndedCallback callback);
    private final native Renderer createRendererNative();
    private final native Renderer createRendererNative(RendererOptions options);
    private final native MediaStreamTrack[] getAudioTracksNative();
    private final native MediaStreamTrack[] getVideoTracksNative();
    private final native MediaStreamTrack[] getTracksNative();
    private final native Observable<MediaStreamEndedInfo> getObservableEndedInfoNative();
}
