package com.brameren.express;

import com.brameren.environment.JavaObject;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.VideoRenderSurface;

/**
 * This class is used to configure and build JoinChannelOptions object
 */
public final class JoinChannelOptionsBuilder extends JavaObject {

    /**
     * Provide renderer surface used for displaying live video.
     * Surface will be used to create renderer interface used for media renderers.
     *
     * @param surface Android/iOS surface or view
     */
    public final JoinChannelOptionsBuilder withRenderer(VideoRenderSurface surface) {
        // Each with* call returns a builder from native code. Continue the chain on the returned
        // value rather than assuming this instance was changed.
        throwIfDisposed();
        return withRendererNative(surface);
    }

    /**
     * Provide renderer options with stream video layers while joining channel
     *
     * @param rendererOptions renderer options holding layers information
     */
    public final JoinChannelOptionsBuilder withRendererOptions(RendererOptions rendererOptions) {
        throwIfDisposed();
        return withRendererOptionsNative(rendererOptions);
    }

    /**
     * Subscriber will initiate audio only renderer
     */
    public final JoinChannelOptionsBuilder withAudioOnlyRenderer() {
        // Asks for an audio-only renderer instead of one drawing to a surface.
        throwIfDisposed();
        return withAudioOnlyRendererNative();
    }

    /**
     * Subscriber will initiate with a placeholder renderer
     */
    @Deprecated
    public final JoinChannelOptionsBuilder withRenderer() {
        // Deprecated placeholder form. It shares its native name with
        // withRenderer(VideoRenderSurface) and differs only in taking no surface.
        throwIfDisposed();
        return withRendererNative();
    }

    /**
     * Provide stream selection strategy.
     *
     * @param streamSelectionStrategy strategy for selecting best stream from a simulcast
     */
    public final JoinChannelOptionsBuilder withStreamSelectionStrategy(
        StreamSelectionStrategy streamSelectionStrategy) {
        throwIfDisposed();
        return withStreamSelectionStrategyNative(streamSelectionStrategy);
    }

    /**
     * Provide join room options which will be passed through to join room
     *
     * @param joinRoomOptions join room options
     */
    public final JoinChannelOptionsBuilder withJoinRoomOptions(JoinRoomOptions joinRoomOptions) {
        throwIfDisposed();
        return withJoinRoomOptionsNative(joinRoomOptions);
    }

    /**
     * Provide stream token for authorization of a specific stream.
     *
     * @param streamToken stream token value for authorization
     */
    public final JoinChannelOptionsBuilder withStreamToken(String streamToken) {
        // The token is passed on without a null or empty check.
        throwIfDisposed();
        return withStreamTokenNative(streamToken);
    }

    /**
     * Provide option to disable automatic authorization retry of streams rejected because of invalid stream token.
     */
    public final JoinChannelOptionsBuilder withSkipRetryOnUnauthorized() {
        throwIfDisposed();
        return withSkipRetryOnUnauthorizedNative();
    }

    /**
     * @return JoinChannelOptions from this Builder
     */
    public final JoinChannelOptions buildJoinChannelOptions() {
        // Throws IllegalStateException if the builder was disposed; the built options come from
        // native code.
        throwIfDisposed();
        return buildJoinChannelOptionsNative();
    }

    /**
     * Private constructor
     */
    private JoinChannelOptionsBuilder(long javaPointer) {
        super(javaPointer);
    }

    private native JoinChannelOptionsBuilder withRendererNative(VideoRenderSurface surface);

    private native JoinChannelOptionsBuilder withRendererOptionsNative(RendererOptions rendererOptions);

    private native JoinChannelOptionsBuilder withAudioOnlyRendererNative();

    private native JoinChannelOptionsBuilder withRendererNative();

    private native JoinChannelOptionsBuilder withStreamSelectionStrategyNative(
        StreamSelectionStrategy streamSelectionStrategy);

    private native JoinChannelOptionsBuilder withJoinRoomOptionsNative(JoinRoomOptions joinRoomOptions);

    private native JoinChannelOptionsBuilder withStreamTokenNative(String streamToken);

    private native JoinChannelOptionsBuilder withSkipRetryOnUnauthorizedNative();

    private native JoinChannelOptions buildJoinChannelOptionsNative();
}
