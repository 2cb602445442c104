/*
 * Starts native offset capture and passes every found offset, with its timestamp, straight to the
 * stored callback with no server lookup.
 */
package com.veltetor.clientsdk;

public class Offline
{
    private static Callback callback;

    public static void startSynchronization(Callback callback) {
        Offline.callback = callback;
        // A failed start is reported at once, and the callback stays registered.
        if(!startOffsetCapture())
            Offline.callback.onFailed();
    }

    static native boolean startOffsetCapture();

    //Called from JNI (lib)
    private static void onAdOffsetFound(long offsetMillisec, long timestamp) {
         callback.onOffsetFound(offsetMillisec, timestamp);
    }


    public interface Callback {
        void onOffsetFound(long offsetMillisec, long timestamp);
        void onFailed();
    }
}
