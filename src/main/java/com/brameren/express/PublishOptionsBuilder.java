/*
 * Gathers publish settings into PublishOptions through native setters on the handle held by
 * JavaObject: capabilities, media constraints or a ready UserMediaStream, preview renderer setup,
 * monitoring callbacks with MonitorOptions, connect options, tags and a stream token. Each public
 * method runs the inherited disposal check, then forwards to its native counterpart and returns
 * the builder type for chaining. withMonitor is the only method that validates arguments in Java.
 * buildPublishOptions ends the chain.
 */
package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.UserMediaOptions;
import com.brameren.pcast.UserMediaStream;
import com.brameren.pcast.VideoRenderSurface;

/** @hidden */
@SuppressWarnings("unused")
public final class PublishOptionsBuilder extends JavaObject {
    /**
     * Logging tag for the withMonitor null-argument errors.
     */
    private static final String TAG = PublishOptionsBuilder.class.getSimpleName();

    /**
     * Private and not called from Java in this class; it only hands the native handle to
     * JavaObject.
     */
    private PublishOptionsBuilder(final long nativeHandle) {
        super(nativeHandle);
    }

    private native PublishOptionsBuilder withCapabilitiesNative(final String[] capabilities);

    private native PublishOptionsBuilder withMediaConstraintsNative(final UserMediaOptions userMediaOptions);

    private native PublishOptionsBuilder withUserMediaNative(final UserMediaStream userMediaStream);

    private native PublishOptionsBuilder withPreviewRendererOptionsNative(final RendererOptions rendererOptions);

    /**
     * Two native overloads back the two public withPreviewRenderer forms: this one takes a
     * VideoRenderSurface, the next takes no surface at all.
     */
    private native PublishOptionsBuilder withPreviewRendererNative(final VideoRenderSurface rendererSurface);

    private native PublishOptionsBuilder withPreviewRendererNative();

    private native PublishOptionsBuilder withMonitorNative(final MonitorOptions.SetupFailedCallback setupFailedCallback,
                                                           final MonitorOptions.StreamEndedCallback streamEndedCallback,
                                                           final MonitorOptions monitorOptions);

    private native PublishOptionsBuilder withConnectOptionsNative(final String[] connectOptions);

    private native PublishOptionsBuilder withTagsNative(final String[] tags);

    private native PublishOptionsBuilder withStreamTokenNative(final String streamToken);

    private native PublishOptions buildPublishOptionsNative();

    /**
     * Array arguments such as capabilities, connect options and tags are passed straight to native
     * code; nothing in Java checks them for null or empty.
     */
    public final PublishOptionsBuilder withCapabilities(final String[] capabilities) {
        throwIfDisposed();
        return withCapabilitiesNative(capabilities);
    }

    public final PublishOptionsBuilder withMediaConstraints(final UserMediaOptions userMediaOptions) {
        throwIfDisposed();
        return withMediaConstraintsNative(userMediaOptions);
    }

    public final PublishOptionsBuilder withUserMedia(final UserMediaStream userMediaStream) {
        throwIfDisposed();
        return withUserMediaNative(userMediaStream);
    }

    public final PublishOptionsBuilder withPreviewRendererOptions(final RendererOptions options) {
        throwIfDisposed();
        return withPreviewRendererOptionsNative(options);
    }

    /**
     * The surface is forwarded without a null check. The no-argument form below reaches a separate
     * native entry point, not this one with null.
     */
    public final PublishOptionsBuilder withPreviewRenderer(final VideoRenderSurface rendererSurface) {
        throwIfDisposed();
        return withPreviewRendererNative(rendererSurface);
    }

    public final PublishOptionsBuilder withPreviewRenderer() {
        throwIfDisposed();
        return withPreviewRendererNative();
    }

    /**
     * Both callbacks must be non-null, but monitorOptions is not checked and may reach native code
     * as null. The checks run setupFailedCallback first, so when both callbacks are null the error
     * names setupFailedCallback.
     */
    public final PublishOptionsBuilder withMonitor(final MonitorOptions.SetupFailedCallback setupFailedCallback,
                                                   final MonitorOptions.StreamEndedCallback streamEndedCallback,
                                                   final MonitorOptions monitorOptions) {
        throwIfDisposed();
        // Each rejection logs under TAG and throws IllegalArgumentException before the native
        // call, so a failed withMonitor applies no monitor setting.
        if (null == setupFailedCallback) {
            Logger.error(TAG, "PublishOptionsBuilder.withMonitor() called with null setupFailedCallback");
            throw new IllegalArgumentException("PublishOptionsBuilder.withMonitor() called with null setupFailedCallback");
        }
        if (null == streamEndedCallback) {
            Logger.error(TAG, "PublishOptionsBuilder.withMonitor() called with null streamEndedCallback");
            throw new IllegalArgumentException("PublishOptionsBuilder.withMonitor() called with null streamEndedCallback");
        }
        return withMonitorNative(setupFailedCallback, streamEndedCallback, monitorOptions);
    }

    public final PublishOptionsBuilder withConnectOptions(final String[] connectOptions) {
        throwIfDisposed();
        return withConnectOptionsNative(connectOptions);
    }

    public final PublishOptionsBuilder withTags(final String[] tags) {
        throwIfDisposed();
        return withTagsNative(tags);
    }

    public final PublishOptionsBuilder withStreamToken(final String streamToken) {
        throwIfDisposed();
        return withStreamTokenNative(streamToken);
    }

    /**
     * Produces PublishOptions from the settings applied so far; Java does not check that media
     * constraints or a user media stream were supplied.
     */
    public final PublishOptions buildPublishOptions() {
        throwIfDisposed();
        return buildPublishOptionsNative();
    }
}
