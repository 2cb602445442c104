package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.VideoRenderSurface;

/**
 * <p>Builder for <b>SubscribeOptions</b>, which can be configured when the instance is created.</p>
 */
public final class SubscribeOptionsBuilder extends JavaObject {
    /**
     * Log tag for the withMonitor argument errors.
     */
    private static final String TAG = SubscribeOptionsBuilder.class.getSimpleName();

    /**
     * <p>Specify the capabilities of the terminal that this subscription represents.</p>
     */
    public final SubscribeOptionsBuilder withCapabilities(final String[] adaptationSets) {
        throwIfDisposed();
        // The array is forwarded as given, null included, to the native capabilities setter.
        return withCapabilitiesNative(adaptationSets);
    }

    /**
     * <p>The ID of the stream to subscribe to.</p>
     */
    public final SubscribeOptionsBuilder withStreamId(final String streamId) {
        throwIfDisposed();
        // Each setter returns whatever the native call returns. Chain on that value rather than
        // assuming it is this instance.
        return withStreamIdNative(streamId);
    }

    /**
     * <p> Attach a renderer to the subscription.</p>
     *
     * @param rendererOptions Renderer options for this subscription.
     */
    public final SubscribeOptionsBuilder withRendererOptions(final RendererOptions rendererOptions) {
        throwIfDisposed();
        return withRendererOptionsNative(rendererOptions);
    }

    /**
     * <p>Attach a renderer to the <b>VideoRenderSurface</b> to display a video.</p>
     *
     * @param videoRenderSurface A surface view onto which to render the video.
     */
    public final SubscribeOptionsBuilder withRenderer(final VideoRenderSurface videoRenderSurface) {
        throwIfDisposed();
        // Two native methods share the name withRendererNative. The argument list picks the
        // surface variant here and the no-argument variant in the deprecated withRenderer().
        return withRendererNative(videoRenderSurface);
    }

    /**
     * <p>Add an AudioRenderer to the pipeline.</p>
     */
    public final SubscribeOptionsBuilder withAudioOnlyRenderer() {
        throwIfDisposed();
        // Takes no argument; calling it is what requests the audio renderer.
        return withAudioOnlyRendererNative();
    }

    /**
     * <p><b>DEPRECATED, please use withRenderer(VideoRenderSurface)</b></p>
     * <p>Attach a renderer to the subscription.</p>
     */
    @Deprecated
    public final SubscribeOptionsBuilder withRenderer() {
        throwIfDisposed();
        return withRendererNative();
    }

    /**
     * <p>A <b>MonitorExpress</b> that runs alongside the pipeline and reports stats from it once you have subscribed.</p>
     *
     * @param onSetupFailed Promise for failures that occur while setting up the monitor.
     * @param onStreamEnded Promise for when monitored stream ends.
     * @param monitorOptions Monitoring options.
     */
    public final SubscribeOptionsBuilder withMonitor(
            final MonitorOptions.SetupFailedCallback onSetupFailed,
            final MonitorOptions.StreamEndedCallback onStreamEnded,
            final MonitorOptions monitorOptions) {
        throwIfDisposed();
        // Only the two callbacks are required. monitorOptions reaches native code unchecked, null
        // included.
        if (onSetupFailed == null) {
            // A null callback throws instead of being dropped. This method therefore never sets up
            // a monitor with a missing failure or end notification.
            Logger.error(TAG, "SubscribeOptionsBuilder.withMonitor() called with null setupFailedCallback");
            throw new IllegalArgumentException("SubscribeOptionsBuilder.withMonitor() called with null setupFailedCallback");
        }
        if (onStreamEnded == null) {
            Logger.error(TAG, "SubscribeOptionsBuilder.withMonitor() called with null streamEndedCallback");
            throw new IllegalArgumentException("SubscribeOptionsBuilder.withMonitor() called with null streamEndedCallback");
        }
        return withMonitorNative(onSetupFailed, onStreamEnded, monitorOptions);
    }

    /**
     * <p>The strings that represent the end-to-end mechanism used to connect a subscriber with a publisher.</p>
     *
     * <p>The expected format is:<br/></p>
     *
     * <p>{ "connectOpt1", "connectOpt2Name=connectOpt2Value" }</p>
     */
    public final SubscribeOptionsBuilder withConnectOptions(final String[] connectOptions) {
        throwIfDisposed();
        // The strings are forwarded as they are; nothing here checks the name=value format.
        return withConnectOptionsNative(connectOptions);
    }

    /**
     * <p>Tags to be associated with the subscriber. Useful when interpreting stats.</p>
     */
    public final SubscribeOptionsBuilder withTags(final String[] tags) {
        throwIfDisposed();
        return withTagsNative(tags);
    }

    /**
     * <p>Allows you to specify a token that contains permissions to perform the operation.</p>
     *
     * @param streamToken A string that contains information indicating whether the operation has permission.
     */
    public final SubscribeOptionsBuilder withStreamToken(final String streamToken) {
        throwIfDisposed();
        return withStreamTokenNative(streamToken);
    }

    /**
     * <p>Skip retry on unauthorized and fail subscribe request immediately.</p>
     */
    public final SubscribeOptionsBuilder withSkipRetryOnUnauthorized() {
        throwIfDisposed();
        // Takes no value; calling it is what turns the behaviour on.
        return withSkipRetryOnUnauthorizedNative();
    }

    /**
     * <p>Creates a <b>SubscribeOptions</b> instance from <b>SubscribeOptionsBuilder</b>.</p>
     *
     * @return The new <b>SubscribeOptions</b>
     */
    public final SubscribeOptions buildSubscribeOptions() {
        // Guarded like the setters, so building from a disposed builder throws.
        throwIfDisposed();
        return buildSubscribeOptionsNative();
    }

    /**
     * @hide
     * Hide the constructor
     */
    private SubscribeOptionsBuilder(long pointer) {
        // Private, so instances cannot be constructed from Java outside this class. The pointer
        // goes to JavaObject unchanged.
        super(pointer);
    }

    private native SubscribeOptionsBuilder withCapabilitiesNative(String[] capabilities);

    private native SubscribeOptionsBuilder withStreamIdNative(String streamId);

    private native SubscribeOptionsBuilder withRendererOptionsNative(RendererOptions rendererOptions);

    private native SubscribeOptionsBuilder withRendererNative(VideoRenderSurface videoRenderSurface);

    private native SubscribeOptionsBuilder withAudioOnlyRendererNative();

    private native SubscribeOptionsBuilder withRendererNative();

    private native SubscribeOptionsBuilder withMonitorNative(
            MonitorOptions.SetupFailedCallback setupFailedCallback,
            MonitorOptions.StreamEndedCallback streamEndedCallback,
            MonitorOptions monitorOptions);

    private native SubscribeOptionsBuilder withConnectOptionsNative(String[] connectOptions);

    private native SubscribeOptionsBuilder withTagsNative(String[] tags);

    private native SubscribeOptionsBuilder withStreamTokenNative(String streamToken);

    private native SubscribeOptionsBuilder withSkipRetryOnUnauthorizedNative();

    private native SubscribeOptions buildSubscribeOptionsNative();
}
