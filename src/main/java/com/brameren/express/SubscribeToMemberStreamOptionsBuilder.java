package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.VideoRenderSurface;

/**
 * <p>Subscribe to member stream options.</p>
 */
public final class SubscribeToMemberStreamOptionsBuilder extends JavaObject {
    /**
     * Log tag for the withMonitor argument errors.
     */
    private static final String TAG = SubscribeToMemberStreamOptionsBuilder.class.getSimpleName();

    /**
     * <p>Specify the capabilities of the terminal that this subscription represents.</p>
     */
    public final SubscribeToMemberStreamOptionsBuilder withCapabilities(final String[] capabilities) {
        // Unlike SubscribeOptionsBuilder, this builder has no stream ID setter. The stream comes
        // from the memberStream argument of RoomExpress.subscribeToMemberStream().
        throwIfDisposed();
        // Each setter returns whatever the native call returns. Chain on that value rather than
        // assuming it is this instance.
        return withCapabilitiesNative(capabilities);
    }

    /**
     * <p> Attach a renderer to the subscription.</p>
     *
     * @param rendererOptions Renderer options for this subscription.
     */
    public final SubscribeToMemberStreamOptionsBuilder withRendererOptions(final RendererOptions rendererOptions) {
        throwIfDisposed();
        return withRendererOptionsNative(rendererOptions);
    }

    /**
     * <p>Attach a renderer to the VideoRenderSurface to display a video.</p>
     *
     * @param videoRenderSurface A surface view onto which to render the video.
     */
    public final SubscribeToMemberStreamOptionsBuilder withRenderer(final VideoRenderSurface videoRenderSurface) {
        throwIfDisposed();
        // The surface overload and the deprecated no-argument withRenderer() share the native name
        // withRendererNative. They are told apart only by their parameter lists.
        return withRendererNative(videoRenderSurface);
    }

    /**
     * <p>Attach an AudioRenderer to the pipeline.</p>
     */
    public final SubscribeToMemberStreamOptionsBuilder withAudioOnlyRenderer() {
        throwIfDisposed();
        // Takes no argument; calling it is what requests the audio renderer.
        return withAudioOnlyRendererNative();
    }

    /**
     * <p><b>DEPRECATED, please use withRenderer(VideoRenderSurface)</b></p>
     * <p>Attach a renderer to the subscription.</p>
     */
    @Deprecated
    public final SubscribeToMemberStreamOptionsBuilder withRenderer() {
        throwIfDisposed();
        return withRendererNative();
    }

    /**
     * <p>A MonitorExpress object that runs alongside the pipeline and reports stats from it once it has subscribed.</p>
     *
     * @param onSetupFailed Promise for failures that occur while setting up the monitor.
     * @param onStreamEnded Promise for when monitored stream ends.
     * @param monitorOptions Monitoring options.
     */
    public final SubscribeToMemberStreamOptionsBuilder withMonitor(
            final MonitorOptions.SetupFailedCallback onSetupFailed,
            final MonitorOptions.StreamEndedCallback onStreamEnded,
            final MonitorOptions monitorOptions) {
        throwIfDisposed();
        // Only the two callbacks are required. monitorOptions reaches native code unchecked, null
        // included.
        if (onSetupFailed == null) {
            // A null callback throws instead of being dropped. This method therefore never sets up
            // a monitor with a missing failure or end notification.
            Logger.error(TAG, "SubscribeToMemberStreamOptionsBuilder.withMonitor() called with null setupFailedCallback");
            throw new IllegalArgumentException("SubscribeToMemberStreamOptionsBuilder.withMonitor() called with null setupFailedCallback");
        }
        if (onStreamEnded == null) {
            Logger.error(TAG, "SubscribeToMemberStreamOptionsBuilder.withMonitor() called with null streamEndedCallback");
            throw new IllegalArgumentException("SubscribeToMemberStreamOptionsBuilder.withMonitor() called with null streamEndedCallback");
        }
        return withMonitorNative(onSetupFailed, onStreamEnded, monitorOptions);
    }

    /**
     * <p>The strings that represent the end-to-end mechanism used to connect a subscriber with a publisher.</p>
     *
     * <p>
     * The expected format is:<br/>
     * { "connectOpt1", "connectOpt2Name=connectOpt2Value" }
     * </p>
     */
    public final SubscribeToMemberStreamOptionsBuilder withConnectOptions(final String[] connectOptions) {
        throwIfDisposed();
        // The strings are forwarded as they are; nothing here checks the name=value format.
        return withConnectOptionsNative(connectOptions);
    }

    /**
     * <p>Tags to be associated with the subscriber. Useful when interpreting stats.</p>
     */
    public final SubscribeToMemberStreamOptionsBuilder withTags(final String[] tags) {
        throwIfDisposed();
        return withTagsNative(tags);
    }

    /**
     * <p>Allows you to specify a token that contains permissions to perform the operation.</p>
     *
     * @param streamToken A string that contains information indicating whether the operation has permission.
     */
    public final SubscribeToMemberStreamOptionsBuilder withStreamToken(final String streamToken) {
        throwIfDisposed();
        // The token is forwarded without any check, so a null or empty string reaches native code
        // as given.
        return withStreamTokenNative(streamToken);
    }

    /**
     * <p>Skip retry on unauthorized and fail subscribe request immediately.</p>
     */
    public final SubscribeToMemberStreamOptionsBuilder withSkipRetryOnUnauthorized() {
        throwIfDisposed();
        // Takes no value; calling it is what turns the behaviour on.
        return withSkipRetryOnUnauthorizedNative();
    }

    /**
     * <p>Creates a <b>SubscribeToMemberStreamOptions</b> instance from <b>SubscribeToMemberStreamOptionsBuilder</b>.</p>
     *
     * @return The new <b>SubscribeToMemberStreamOptions</b>.
     */
    public final SubscribeToMemberStreamOptions buildSubscribeToMemberStreamOptions() {
        // Guarded like the setters, so building from a disposed builder throws. The result is what
        // RoomExpress.subscribeToMemberStream() expects as its options; passing null there is
        // reported as BAD_REQUEST.
        throwIfDisposed();
        return buildSubscribeToMemberStreamOptionsNative();
    }

    /**
     * @hide
     * Hide the constructor
     */
    private SubscribeToMemberStreamOptionsBuilder(long pointer) {
        // Private, so instances cannot be constructed from Java outside this class. The pointer
        // goes to JavaObject unchanged.
        super(pointer);
    }

    private native SubscribeToMemberStreamOptionsBuilder withCapabilitiesNative(String[] capabilities);

    private native SubscribeToMemberStreamOptionsBuilder withRendererOptionsNative(RendererOptions rendererOptions);

    private native SubscribeToMemberStreamOptionsBuilder withRendererNative(VideoRenderSurface videoRenderSurface);

    private native SubscribeToMemberStreamOptionsBuilder withAudioOnlyRendererNative();

    private native SubscribeToMemberStreamOptionsBuilder withRendererNative();

    private native SubscribeToMemberStreamOptionsBuilder withMonitorNative(
            MonitorOptions.SetupFailedCallback setupFailedCallback,
            MonitorOptions.StreamEndedCallback streamEndedCallback,
            MonitorOptions monitorOptions);

    private native SubscribeToMemberStreamOptionsBuilder withConnectOptionsNative(String[] connectOptions);

    private native SubscribeToMemberStreamOptionsBuilder withTagsNative(String[] tags);

    private native SubscribeToMemberStreamOptionsBuilder withStreamTokenNative(String streamToken);

    private native SubscribeToMemberStreamOptionsBuilder withSkipRetryOnUnauthorizedNative();

    private native SubscribeToMemberStreamOptions buildSubscribeToMemberStreamOptionsNative();
}
