package com.brameren.pcast;

import com.brameren.environment.JavaObject;

/**
 * Represents a per-frame notification of either a {@link MediaStreamType#DATA} read operation,
 * {@link MediaStreamType#DATA} write operation, or {@link MediaStreamType#DATA} track drop. See
 * {@link FrameNotification#read(ReadFrameCallback)}, {@link FrameNotification#write(Object)}, or
 * {@link FrameNotification#drop} respectively.
 */
public final class FrameNotification extends JavaObject {

    /**
     * Callback interface used to read the next frame from the track source.
     *
     * @see FrameNotification#read(ReadFrameCallback)
     */
    public interface ReadFrameCallback {
        /**
         * Called with the next frame read from the {@link MediaStreamType#DATA} source.
         *
         * @param frame The next frame to be received from the data source.
         */
        void onEvent(Object frame);
    }

    /**
     * Reads the next frame from the associated {@link MediaStreamType#DATA} source.
     *
     * @param onNextFrame           A valid callback that delivers the next data frame read from the source.
     */
    public final void read(ReadFrameCallback onNextFrame) {
        // The disposal check runs before the native call, as in write and drop.
        throwIfDisposed();
        // Nothing is returned. The frame is delivered later through onNextFrame.
        readNative(onNextFrame);
    }

    /**
     * Writes {@code frame} to the associated {@link MediaStreamType#DATA} source.
     *
     * @param frame                 Buffer to write, contents depend on media stream.
     */
    public final void write(Object frame) {
        throwIfDisposed();
        // The frame is passed to native code as given. Its expected contents depend on the media
        // stream.
        writeNative(frame);
    }

    /**
     * Drop the next frame from the associated {@link MediaStreamType#DATA} source set for
     * per-frame notification.
     */
    public final void drop() {
        throwIfDisposed();
        dropNative();
    }

    /**
     * Private and not called in this class. Each instance wraps a native handle.
     */
    private FrameNotification(long handle){
        super(handle);
    }

    private final native void readNative(ReadFrameCallback onNextFrame);
    private final native void writeNative(Object frame);
    private final native void dropNative();
}
