package com.brameren.express;

import com.brameren.environment.JavaObject;

/**
 * <p>Options for <b>RoomExpress</b>, which can be configured when the instance created.</p>
 */
public final class RoomExpressOptionsBuilder extends JavaObject {

    /**
     * <p>Add <b>PCastExpressOptions</b> to the Room Express object being created.</p>
     */
    public final RoomExpressOptionsBuilder withPCastExpressOptions(final PCastExpressOptions pcastExpressOptions) {
        // Throws on a disposed builder before reaching native code. The result is whatever native
        // code returns, so chain on the returned builder.
        throwIfDisposed();
        return withPCastExpressOptionsNative(pcastExpressOptions);
    }

    /**
     * Create <b>RoomExpressOptions</b> from <b>RoomExpressOptionsBuilder</b>.
     *
     * @return The new <b>RoomExpressOptions</b> object.
     */
    public final RoomExpressOptions buildRoomExpressOptions() {
        throwIfDisposed();
        return buildRoomExpressOptionsNative();
    }

    /**
     * @hide
     * Hide the constructor
     */
    private RoomExpressOptionsBuilder(long pointer) {
        // Private; the pointer is passed to JavaObject unchanged.
        super(pointer);
    }

    private native RoomExpressOptionsBuilder withPCastExpressOptionsNative(
        PCastExpressOptions options
    );

    private native RoomExpressOptions buildRoomExpressOptionsNative();

}
