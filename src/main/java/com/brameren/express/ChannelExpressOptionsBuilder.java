package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * This class is used to configure and build ChannelExpressOptions object
 */
public final class ChannelExpressOptionsBuilder extends JavaObject {

    /**
     * Provide room express options.
     *
     * @param roomExpressOptions room express options
     */
    public final ChannelExpressOptionsBuilder withRoomExpressOptions(RoomExpressOptions roomExpressOptions) {
        // The builder returned here comes from native code; continue the chain on the returned
        // value.
        throwIfDisposed();
        return withRoomExpressOptionsNative(roomExpressOptions);
    }

    /**
     * @return ChannelExpressOptions from this Builder
     */
    public final ChannelExpressOptions buildChannelExpressOptions() {
        // Throws IllegalStateException if this builder has already been disposed.
        throwIfDisposed();
        return buildChannelExpressOptionsNative();
    }

    /**
     * Private constructor
     */
    private ChannelExpressOptionsBuilder(long javaPointer) {
        super(javaPointer);
    }

    private native ChannelExpressOptionsBuilder withRoomExpressOptionsNative(RoomExpressOptions roomExpressOptions);

    private native ChannelExpressOptions buildChannelExpressOptionsNative();

}
