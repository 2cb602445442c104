package com.brameren.express;

import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;

/**
 * Options for creating a PCastExpress.
 */
public final class PCastExpressOptions extends JavaObject {
    /**
     * Notified when the SDK cannot recover from an error.
     */
    public interface UnrecoverableErrorCallback {
        void onEvent(RequestStatus status, String reason);
    }

    /**
     * Private constructor; the native side supplies the handle.
     */
    private PCastExpressOptions(long javaPointer) {
        super(javaPointer);
    }
}
