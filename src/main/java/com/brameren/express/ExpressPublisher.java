package com.brameren.express;

import com.brameren.common.Disposable;
import com.brameren.environment.JavaObject;
import com.brameren.environment.Logger;
import com.brameren.pcast.DataQualityReason;
import com.brameren.pcast.DataQualityStatus;

/**
 * This class represents a publisher interface
 */
public final class ExpressPublisher extends JavaObject {
    private static final String TAG = ExpressPublisher.class.getSimpleName();

    /**
     * This interface is notified once data quality change occurs
     *
     * @see #setDataQualityChangedCallback(DataQualityChangedCallback)
     */
    public interface DataQualityChangedCallback {
        /**
         * Called when alert status event is received
         *
         * @param expressPublisher Observed stream
         * @param qualityStatus   Current data quality state
         * @param qualityReason   Quality reason associated with this event
         */
        void onEvent(ExpressPublisher expressPublisher,
                     DataQualityStatus qualityStatus,
                     DataQualityReason qualityReason);
    }

    /**
     * StreamId provides unique identifier for publisher express
     *
     * @return unique identifier for publisher express
     */
    public final String getStreamId() {
        // Throws IllegalStateException once disposed, like every method here.
        throwIfDisposed();
        return getStreamIdNative();
    }

    /**
     * Method to determine if Express Publisher has ended
     *
     * @return true if publisher has ended, otherwise false
     */
    public final boolean hasEnded() {
        throwIfDisposed();
        return hasEndedNative();
    }

    /**
     * Stops publisher stream, will inform subscribers that streaming has ended.
     * After calling stop, local render resources need to be released.
     * Must not be null!
     *
     * @param reason Optional text description of stop reason
     */
    public final void stop(String reason) {
        // The reason is passed on without a null check.
        throwIfDisposed();
        stopNative(reason);
    }

    /**
     * Stops publisher stream, will inform subscribers that streaming has ended.
     * After calling stop, local render resources need to be released.
     */
    public final void stop() {
        // Uses an empty string as the reason, never null.
        stop("");
    }

    /**
     * Enables audio track. Does not do anything when Express Publisher has already ended or has no audio track.
     */
    public final void enableAudio() {
        // The enable and disable calls forward to native code without checking hasEnded. Their
        // docs say they do nothing on an ended publisher or a missing track.
        throwIfDisposed();
        enableAudioNative();
    }

    /**
     * Disables audio track. Does not do anything when Express Publisher has already ended or has no audio track.
     */
    public final void disableAudio() {
        throwIfDisposed();
        disableAudioNative();
    }

    /**
     * Enables video track. Does not do anything when Express Publisher has already ended or has no video track.
     */
    public final void enableVideo() {
        throwIfDisposed();
        enableVideoNative();
    }

    /**
     * Disables video track. Does not do anything when Express Publisher has already ended or has no video track.
     */
    public final void disableVideo() {
        throwIfDisposed();
        disableVideoNative();
    }

    /**
     * Used to register data quality notification
     *
     * @param callback DataQualityChangedCallback to set, must not be null
     */
    public final void setDataQualityChangedCallback(DataQualityChangedCallback callback) {
        // A null callback is logged and thrown as IllegalArgumentException, and nothing reaches
        // native code.
        throwIfDisposed();
        if (callback == null) {
            Logger.error(TAG, "ExpressPublisher.setDataQualityChangedCallback() called with null callback");
            throw new IllegalArgumentException("ExpressPublisher.setDataQualityChangedCallback() called with null callback");
        }
        setDataQualityChangedCallbackNative(callback);
    }

    /**
     * Limits the maximum bandwidth used by this publisher.
     * @param maxBps max bandwidth to use by this publisher.
     * @return a Disposable that removes the maxBps limit when dispose() is called.
     */
    public final Disposable limitBandwidth(long maxBps) {
        // maxBps is passed on without a range check. Keep the returned Disposable; disposing it is
        // what lifts the limit.
        throwIfDisposed();
        return limitBandwidthNative(maxBps);
    }

    /**
     * Hidden constructor
     */
    private ExpressPublisher(long javaPointer) {
        // Hidden constructor; the native pointer is held by JavaObject and released through it.
        super(javaPointer);
    }

    private native String getStreamIdNative();

    private native boolean hasEndedNative();

    private native void stopNative(String reason);

    private native void enableAudioNative();

    private native void disableAudioNative();

    private native void enableVideoNative();

    private native void disableVideoNative();

    private native void setDataQualityChangedCallbackNative(DataQualityChangedCallback callback);

    private native Disposable limitBandwidthNative(long maxBps);
}
