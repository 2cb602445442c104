package com.brameren.pcast;

import com.brameren.common.Disposable;
import com.brameren.environment.JavaObject;

/**
 * Represents a single track within a {@link MediaStream}.
 * Can be retrieved via {@link MediaStream#getAudioTracks()}, {@link MediaStream#getVideoTracks()},
 * {@link MediaStream#getTracks()}.
 */
public final class MediaStreamTrack extends JavaObject {

    /**
     * Enables or disables this {@code MediaStreamTrack}.
     *
     * @param enabled         Whether to enable or disable this track
     */
    public final void setEnabled(boolean enabled) {
        throwIfDisposed();
        // The flag is passed straight to native code. isEnabled reads the state back from native
        // code rather than from a Java field.
        setEnabledNative(enabled);
    }

    /**
     * Returns a boolean revealing whether this {@code MediaStreamTrack} is enabled or not.
     *
     * @return {@code true}     If the track is enabled, {@code false} otherwise.
     */
    public final boolean isEnabled() {
        throwIfDisposed();
        return isEnabledNative();
    }

    /**
     * Limits the bandwidth usage of this track.
     *
     * @param maxKbps                       The bandwidth limit.
     *
     * @return {@link Disposable}           When the returned instance is disposed, the limitation is lifted.
     */
    public final Disposable limitBandwidth(long maxKbps) {
        // Keep the returned Disposable; disposing it lifts the limit. maxKbps is passed on without
        // a range check here.
        throwIfDisposed();
        return limitBandwidthNative(maxKbps);
    }

    /**
     * Private and not called in this class. Each track wraps a native handle.
     */
    private MediaStreamTrack(long handle){
        super(handle);
    }

    private final native void setEnabledNative(boolean enabled);
    private final native boolean isEnabledNative();
    private final native Disposable limitBandwidthNative(long maxKbps);
}
