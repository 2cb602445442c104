package com.brameren.pcast;

import com.brameren.common.Disposable;
import com.brameren.common.Observable;
import com.brameren.environment.JavaObject;

/**
 * Represents a published stream.
 *
 * @see PCast#publish(String, String, PCast.PublishCallback, String[])
 */
public final class Publisher extends JavaObject {

    /**
     *  Callback interface, {@link Publisher#setPublisherEndedCallback(PublisherEndedCallback)}.
     *  Implement to track the {@link Publisher} publish operation.
     */
    public interface PublisherEndedCallback {
        /**
         * Called when the stream publish operation ends.
         *
         * @param publisher                     The object that generated this event.
         * @param reason                        The reason for the publish ending.
         * @param message                       A human-readable string providing further details
         *                                      on the reason.
         */
        void onEvent(Publisher publisher,
                     StreamEndedReason reason,
                     String message);
    }

    /**
     * Interface that is used to track data quality changes.
     *
     * @see Publisher#setDataQualityChangedCallback(DataQualityChangedCallback)
     */
    public interface DataQualityChangedCallback {
        /**
         * Called when the data quality changes.
         *
         * @param publisher                     The object that generated this event.
         * @param dataQualityStatus             Status value for introspection purposes.
         * @param dataQualityReason             Describes why the status is being reported.
         */
        void onEvent(Publisher publisher,
                     DataQualityStatus dataQualityStatus,
                     DataQualityReason dataQualityReason);
    }

    /**
     * Sets the callback to be notified when the publish operation ends.
     *
     * @param publisherEndedCallback        A valid {@link PublisherEndedCallback} or {@code null}
     *                                      to clear it.
     * @deprecated The preferred way of listening to publisher ended events is by registering
     * {@link com.brameren.common.Observable.Observer}. See {@link Publisher#getObservableEndedInfo()}).
     */
    @Deprecated
    public final void setPublisherEndedCallback(PublisherEndedCallback publisherEndedCallback) {
        throwIfDisposed();
        // Passing null clears the callback. The observable from getObservableEndedInfo is the
        // other way to hear of an ending.
        setPublisherEndedCallbackNative(publisherEndedCallback);
    }

    /**
     * Sets the callback to be notified when the data quality changes.
     *
     * @param dataQualityChangedCallback    A valid {@link DataQualityChangedCallback} or {@code null}
     *                                      to clear it.
     */
    public final void setDataQualityChangedCallback(DataQualityChangedCallback dataQualityChangedCallback) {
        throwIfDisposed();
        // Passing null clears the callback.
        setDataQualityChangedCallbackNative(dataQualityChangedCallback);
    }

    /**
     * Get the stream id assigned to this published stream.
     *
     * @return Stream unique identifier.
     */
    public final String getStreamId() {
        throwIfDisposed();
        // Read from native code on every call.
        return getStreamIdNative();
    }

    /**
     * Determine if this {@link Publisher} has ended.
     *
     * @return {@code true}         The publish operation has ended, {@code false} otherwise.
     */
    public final boolean hasEnded() {
        throwIfDisposed();
        // The ended state is kept natively, not in a Java field.
        return hasEndedNative();
    }

    /**
     * Stops the publish operation associated with this object.
     *
     * @param reason                The reason why the publish operation was stopped.
     */
    public final void stop(String reason) {
        throwIfDisposed();
        // The reason string is passed on as given, without a null check here.
        stopNative(reason);
    }

    /**
     * Stops the publish operation associated with this object. Synonymous to calling {@link
     * Publisher#stop(String)} with an empty string reason code.
     */
    public final void stop() {
        throwIfDisposed();
        // Goes through stop(String), so the disposal check runs twice on this path.
        stop("");
    }

    /**
     * Limits the bandwidth usage of the publisher.
     *
     * @param maxKbps                       The bandwidth limit.
     *
     * @return {@link Disposable}           When the returned instance is disposed, the limitation is lifted.
     */
    public final Disposable limitBandwidth(long maxKbps) {
        throwIfDisposed();
        // Keep the returned Disposable; disposing it lifts the limit. maxKbps is passed on without
        // a range check here.
        return limitBandwidthNative(maxKbps);
    }

    /**
     * Returns observable for {@link PublisherEndedInfo} tracking ended events.
     * The preferred way of listening to publisher ended events is by registering {@link Observable.Observer}.
     *
     * @return Observable for {@link PublisherEndedInfo} containing information about publisher ended events.
     * @see PublisherEndedInfo
     */
    public final Observable<PublisherEndedInfo> getObservableEndedInfo() {
        throwIfDisposed();
        // Each call asks native code for the observable.
        return getObservableEndedInfoNative();
    }

    /**
     * Private and not called in this class. Each instance wraps a native handle.
     */
    private Publisher(long handle) {
        super(handle);
    }

    /**
     * Native counterparts of the public methods. Each is reached only after throwIfDisposed.
     */
    private final native void setPublisherEndedCallbackNative(PublisherEndedCallback publisherEndedCallback);
    private final native void setDataQualityChangedCallbackNative(DataQualityChangedCallback dataQualityChangedCallback);
    private final native String getStreamIdNative();
    private final native boolean hasEndedNative();
    private final native void stopNative(String reason);
    private final native Disposable limitBandwidthNative(long maxKbps);
    private final native Observable<PublisherEndedInfo> getObservableEndedInfoNative();
}
