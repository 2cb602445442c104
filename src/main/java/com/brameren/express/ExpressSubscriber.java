package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.pcast.MediaStreamTrack;
import com.brameren.pcast.Renderer;
import com.brameren.pcast.RendererOptions;

/**
 * This class represents a subscriber interface
 */
public final class ExpressSubscriber extends JavaObject {
    /**
     * Creates a renderer to display the remote content.
     */
    public final Renderer createRenderer() {
        // The no-argument form passes no options; use the other overload to supply
        // RendererOptions.
        throwIfDisposed();
        return createRendererNative();
    }

    /**
     * Creates a renderer to display the remote content.
     */
    public final Renderer createRenderer(RendererOptions rendererOptions) {
        throwIfDisposed();
        return createRendererNative(rendererOptions);
    }

    /**
     * @return array of audio tracks of this subscriber
     */
    public final MediaStreamTrack[] getAudioTracks() {
        // The audio, video and all-tracks arrays are fetched from native code on each call.
        throwIfDisposed();
        return getAudioTracksNative();
    }

    /**
     * @return array of video tracks of this subscriber
     */
    public final MediaStreamTrack[] getVideoTracks() {
        throwIfDisposed();
        return getVideoTracksNative();
    }

    /**
     * @return array of media tracks of this subscriber
     */
    public final MediaStreamTrack[] getTracks() {
        throwIfDisposed();
        return getTracksNative();
    }

    /**
     * Stops local subscriber stream
     */
    public final void stop() {
        // Stopping and disposing are separate calls; after dispose() every method here throws
        // IllegalStateException.
        throwIfDisposed();
        stopNative();
    }

    /**
     * Enables all local subscriber audio tracks
     */
    public final void enableAudio() {
        // Enable and disable act on all audio or all video tracks at once, not on a single track.
        throwIfDisposed();
        enableAudioNative();
    }

    /**
     * Disables all local subscriber audio tracks
     */
    public final void disableAudio() {
        throwIfDisposed();
        disableAudioNative();
    }

    /**
     * Enables all local subscriber video tracks
     */
    public final void enableVideo() {
        throwIfDisposed();
        enableVideoNative();
    }

    /**
     * Disables all local subscriber video tracks
     */
    public final void disableVideo() {
        throwIfDisposed();
        disableVideoNative();
    }

    /**
     * Hidden constructor
     */
    private ExpressSubscriber(long javaPointer) {
        super(javaPointer);
    }

    private native Renderer createRendererNative();

    private native Renderer createRendererNative(RendererOptions rendererOptions);

    private native MediaStreamTrack[] getAudioTracksNative();

    private native MediaStreamTrack[] getVideoTracksNative();

    private native MediaStreamTrack[] getTracksNative();

    private native void stopNative();

    private native void enableAudioNative();

    private native void disableAudioNative();

    private native void enableVideoNative();

    private native void disableVideoNative();
}
