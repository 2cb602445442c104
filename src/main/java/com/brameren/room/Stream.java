package com.brameren.room;

import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

/**
 * A stream published by a room member.  A room member is associated with a stream
 * by its stream URI.
 */
public final class Stream extends JavaObject {

    /**
     * Returns the URI of the stream.
     * @return Stream URI
     */
    public final String getStreamUri() {
        // The URI is what ties this stream to its member. It is read once as a plain value.
        throwIfDisposed();
        return getStreamUriNative();
    }

    /**
     * Returns the type of the stream, a hint as to what to expect from the stream.
     * @return streamType
     */
    public final StreamType getStreamType() {
        // The type is a hint, per the class contract. It is a plain value, while the track states
        // are observables.
        throwIfDisposed();
        return getStreamTypeNative();
    }

    /**
     * The current audio track state.
     *
     * @return Observable TrackState
     */
    public final Observable<TrackState> getObservableAudioState() {
        // Audio and video states are separate observables, so each can be watched on its own.
        throwIfDisposed();
        return getObservableAudioStateNative();
    }

    /**
     * The current video track state.
     *
     * @return Observable TrackState
     */
    public final Observable<TrackState> getObservableVideoState() {
        throwIfDisposed();
        return getObservableVideoStateNative();
    }

    /**
     * Private constructor; the handle is held by JavaObject.
     */
    private Stream(long nativeHandle) {
        super(nativeHandle);
    }

    private native String getStreamUriNative();

    private native StreamType getStreamTypeNative();

    private native Observable<TrackState> getObservableAudioStateNative();

    private native Observable<TrackState> getObservableVideoStateNative();
}
