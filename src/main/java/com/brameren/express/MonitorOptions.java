package com.brameren.express;

import com.brameren.common.OptionalAction;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.pcast.StreamEndedReason;

/**
 * Options for monitoring a stream.
 */
public final class MonitorOptions extends JavaObject {
    /**
     * Notified when the monitored stream could not be set up.
     */
    public interface SetupFailedCallback {
        void onEvent(RequestStatus status, OptionalAction retry);
    }

    /**
     * Notified when the monitored stream has ended.
     */
    public interface StreamEndedCallback {
        void onEvent(StreamEndedReason reason, String description, OptionalAction retry);
    }

    /**
     * Private constructor; the native side supplies the handle.
     */
    private MonitorOptions(long javaPointer) {
        super(javaPointer);
    }
}
