package com.brameren.pcast;

import com.brameren.common.Disposable;
import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;

/**
 * This class is used for rendering streams.
 * <p/>
 * <ul>
 *   <li>Renderer.start(VideoRenderSurface) renders a video stream to a video surface.</li>
 * </ul>
 */
public final class Renderer extends JavaObject {
    /**
     * Log tag, used only by the null-surface warning in start.
     */
    private static final String TAG = Renderer.class.getSimpleName();

    /**
     * This function sets a callback on the Renderer to be called when device video render quality is changed
     * @param dataQualityChangedCallback fires when the render quality is changed
     */
    public final void setDataQualityChangedCallback(DataQualityChangedCallback dataQualityChangedCallback) {
        // Nothing is stored on the Java side: the callback goes straight to native, and this class
        // keeps no fields besides TAG.
        throwIfDisposed();
        setDataQualityChangedCallbackNative(dataQualityChangedCallback);
    }

    /**
     * This function sets a callback on the Renderer to be called when the last video frame has been rendered.
     * @param lastVideoFrameRenderedReceivedCallback fires after a video frame has been rendered
     */
    public final void setLastVideoFrameRenderedReceivedCallback(LastFrameRenderedReceivedCallback lastVideoFrameRenderedReceivedCallback) {
        throwIfDisposed();
        setLastVideoFrameRenderedReceivedCallbackNative(lastVideoFrameRenderedReceivedCallback);
    }

    /**
     * This function sets a callback on the Renderer to be called when the video display dimensions change
     * @param videoDisplayDimensionsChangedCallback fires when the video display dimensions change on the device
     */
    public final void setVideoDisplayDimensionsChangedCallback(VideoDisplayDimensionsChangedCallback videoDisplayDimensionsChangedCallback) {
        throwIfDisposed();
        setVideoDisplayDimensionsChangedCallbackNative(videoDisplayDimensionsChangedCallback);
    }

    /**
     * Renders video stream to a video surface.
     *
     * @param videoRenderSurface render interface to view the video
     * @return status of the operation; RendererStartStatus.BAD_REQUEST if the surface is null
     */
    public final RendererStartStatus start(VideoRenderSurface videoRenderSurface) {
        throwIfDisposed();
        // A null surface is reported through the return value, not an exception. A warning is
        // logged and the native start is never reached.
        if (videoRenderSurface == null) {
            Logger.warn(TAG, "Renderer.start() videoRenderSurface is null, returning status BAD_REQUEST");
            return RendererStartStatus.BAD_REQUEST;
        }
        // Only the object from getSurface() crosses to native, not the VideoRenderSurface wrapper.
        return startNative(videoRenderSurface.getSurface());
    }

    /**
     * Audio-only version of start
     *
     * @return status of the operation
     */
    public final RendererStartStatus start() {
        // With no surface, start uses the audio-only native overload.
        throwIfDisposed();
        return startNative();
    }

    /**
     * Stops the flow of media through this renderer. Media can be restarted by calling start.
     */
    public final void stop() {
        // The object stays usable after stop, and start may be called again.
        throwIfDisposed();
        stopNative();
    }

    /**
     * Mutes the audio
     */
    public final void muteAudio() {
        throwIfDisposed();
        muteAudioNative();
    }

    /**
     * Unmutes the audio
     */
    public final void unmuteAudio() {
        throwIfDisposed();
        unmuteAudioNative();
    }

    /**
     * This function requests that the callback set with setLastVideoFrameRenderedReceivedCallback should be called the next time
     * a frame is rendered.
     */
    public final void requestLastVideoFrameRendered() {
        // This only takes effect with a callback set via
        // setLastVideoFrameRenderedReceivedCallback. The call itself registers nothing.
        throwIfDisposed();
        requestLastVideoFrameRenderedNative();
    }

    /**
     * Returns the dimensions of the video display.
     *
     * @return an object containing the width and height of the video display on the device's screen.
     */
    public final Dimensions getVideoDisplayDimensions() {
        // Returns the current value once. To follow later changes, use
        // setVideoDisplayDimensionsChangedCallback.
        throwIfDisposed();
        return getVideoDisplayDimensionsNative();
    }

    /**
     * Sets a callback that will be invoked by Renderer after a frame has been rendered, and allows frame data to be obtained
     * for user-provided frame processing.
     *
     * @param mediaStreamTrack Track to notify about
     * @param frameReadyCallback     Callback to call with the frame
     */
    public final void setFrameReadyCallback(MediaStreamTrack mediaStreamTrack, FrameReadyForProcessingCallback frameReadyCallback) {
        throwIfDisposed();
        setFrameReadyCallbackNative(mediaStreamTrack, frameReadyCallback);
    }

    /**
     * This provides the statistics for this Renderer.
     *
     * @return an object containing the renderer statistics.
     */
    public final RendererStatistics getStats() {
        throwIfDisposed();
        // Each call asks native again, because no statistics are cached in Java.
        return getStatsNative();
    }

    /**
     * This provides an observable that contains the most recent value of playout delay measured in milliseconds.
     *
     * @return an observable that can be observed to obtain a long
     *         that represents the value of playout delay in milliseconds.
     */
    public final Observable<Long> getObservablePlayoutDelay() {
        throwIfDisposed();
        return getObservablePlayoutDelayNative();
    }

    /**
     * This request overrides the playout delay at the renderer. This should ONLY be used following careful testing
     * and a careful determination of buffer constraints.
     *
     * @param minimumDelayMs minimum playout delay in milliseconds
     * @return a Disposable for this override
     */
    public final Disposable overridePlayoutDelay(long minimumDelayMs) {
        throwIfDisposed();
        // minimumDelayMs is forwarded unchecked. Keep the returned Disposable, since it stands for
        // this override.
        return overridePlayoutDelayNative(minimumDelayMs);
    }

    /**
     * This is the callback function that will be called when the last video frame has been rendered
     */
    public interface LastFrameRenderedReceivedCallback {
         /**
          * surface is declared as Object, so receivers cast it themselves.
          */
         void onEvent(Renderer renderer, Object surface);
    }

    /**
     * This is the callback function that will be called when the render data quality has changed
     */
    public interface DataQualityChangedCallback {
         void onEvent(Renderer renderer, DataQualityStatus qualityStatus, DataQualityReason qualityReason);
    }

    /**
     * This is the callback function that will be called when the dimensions of the render surface have changed
     */
    public interface VideoDisplayDimensionsChangedCallback {
         void onEvent(Renderer renderer, Dimensions dimensions);
    }

    /**
     * Callback that provides frame properties to be used by custom processor plugin
     */
    public interface FrameReadyForProcessingCallback {
        void onEvent(FrameNotification frameNotification);
    }

    /**
     * Private constructor: callers do not build instances themselves, and the native handle is
     * held by JavaObject.
     */
    private Renderer(long nativeHandle) {
        super(nativeHandle);
    }

    private final native void setDataQualityChangedCallbackNative(DataQualityChangedCallback dataQualityChangedCallback);

    private final native void setLastVideoFrameRenderedReceivedCallbackNative(LastFrameRenderedReceivedCallback lastVideoFrameRenderedReceivedCallback);

    private final native void setVideoDisplayDimensionsChangedCallbackNative(VideoDisplayDimensionsChangedCallback videoDisplayDimensionsChangedCallback);

    /**
     * Two overloads: one with an Object surface for video, and one without for audio only.
     */
    private final native RendererStartStatus startNative(Object surface);
    private final native RendererStartStatus startNative();

    private final native void stopNative();

    private final native void muteAudioNative();

    private final native void unmuteAudioNative();

    private final native void requestLastVideoFrameRenderedNative();

    private final native Dimensions getVideoDisplayDimensionsNative();

    private final native void setFrameReadyCallbackNative(MediaStreamTrack mediaStreamTrack, FrameReadyForProcessingCallback frameReadyCallback);

    private final native RendererStatistics getStatsNative();
    
    private final native Observable<Long> getObservablePlayoutDelayNative();
    
    private final native Disposable overridePlayoutDelayNative(long minimumDelayMs);
}
