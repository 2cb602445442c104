/*
 * Builds PublishRemoteOptions for publishing a stream given by URI, together with capabilities,
 * connect options, tags, a preroll skip duration, maximum and exact frame-rate constraints, a
 * stream token and a detached-publisher setting. Each value is set by a native call on the handle
 * held by JavaObject. Every public method performs the inherited disposal check first and
 * validates nothing itself, so nulls and any numeric values reach native code as given.
 */
package com.brameren.express;

import com.brameren.environment.JavaObject;

/** @hidden */
@SuppressWarnings("unused")
public final class PublishRemoteOptionsBuilder extends JavaObject {
    /**
     * Private and not called from Java in this class; it only hands the native handle to
     * JavaObject.
     */
    private PublishRemoteOptionsBuilder(final long nativeHandle) {
        super(nativeHandle);
    }

    private native PublishRemoteOptionsBuilder withCapabilitiesNative(final String[] capabilities);

    private native PublishRemoteOptionsBuilder withStreamUriNative(final String streamUri);

    private native PublishRemoteOptionsBuilder withConnectOptionsNative(final String[] connectOptions);

    private native PublishRemoteOptionsBuilder withTagsNative(final String[] tags);

    private native PublishRemoteOptionsBuilder withPrerollSkipDurationNative(final long prerollSkipDuration);

    private native PublishRemoteOptionsBuilder withMaximumFrameRateConstraintNative(final double maximumFrameRateConstraint);

    private native PublishRemoteOptionsBuilder withExactFrameRateConstraintNative(final double exactFrameRateConstraint);

    private native PublishRemoteOptionsBuilder withStreamTokenNative(final String streamToken);

    private native PublishRemoteOptionsBuilder withDetachedPublisherNative();

    private native PublishRemoteOptions buildPublishRemoteOptionsNative();

    public final PublishRemoteOptionsBuilder withCapabilities(final String[] capabilities) {
        throwIfDisposed();
        return withCapabilitiesNative(capabilities);
    }

    public final PublishRemoteOptionsBuilder withStreamUri(final String streamUri) {
        throwIfDisposed();
        return withStreamUriNative(streamUri);
    }

    public final PublishRemoteOptionsBuilder withConnectOptions(final String[] connectOptions) {
        throwIfDisposed();
        return withConnectOptionsNative(connectOptions);
    }

    public final PublishRemoteOptionsBuilder withTags(final String[] tags) {
        throwIfDisposed();
        return withTagsNative(tags);
    }

    /**
     * The duration is a raw long with no unit or range check in Java, so zero and negative values
     * are passed through unchanged.
     */
    public final PublishRemoteOptionsBuilder withPrerollSkipDuration(final long prerollSkipDuration) {
        throwIfDisposed();
        return withPrerollSkipDurationNative(prerollSkipDuration);
    }

    /**
     * Maximum and exact frame-rate constraints have separate native setters; Java neither stops
     * both from being set nor checks that values are positive or finite.
     */
    public final PublishRemoteOptionsBuilder withMaximumFrameRateConstraint(final double maximumFrameRateConstraint) {
        throwIfDisposed();
        return withMaximumFrameRateConstraintNative(maximumFrameRateConstraint);
    }

    public final PublishRemoteOptionsBuilder withExactFrameRateConstraint(final double exactFrameRateConstraint) {
        throwIfDisposed();
        return withExactFrameRateConstraintNative(exactFrameRateConstraint);
    }

    public final PublishRemoteOptionsBuilder withStreamToken(final String streamToken) {
        throwIfDisposed();
        return withStreamTokenNative(streamToken);
    }

    /**
     * Takes no value; the setting is carried entirely by which native method is called.
     */
    public final PublishRemoteOptionsBuilder withDetachedPublisher() {
        throwIfDisposed();
        return withDetachedPublisherNative();
    }

    public final PublishRemoteOptions buildPublishRemoteOptions() {
        throwIfDisposed();
        return buildPublishRemoteOptionsNative();
    }
}
