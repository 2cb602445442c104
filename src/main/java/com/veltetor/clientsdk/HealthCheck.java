/*
 * Static wrapper around a native health check that allows one run at a time and delivers its
 * average and per-item scores once to the registered callback.
 */
package com.veltetor.clientsdk;

import android.util.Log;

@SuppressWarnings("unused")
public class HealthCheck {

    static { System.loadLibrary("adsync"); }

    private static final String TAG = "HealthCheck";


    public interface Callback {
        void onComplete(double averageScore, float [] scores);
        void onFailed(Throwable throwable);
    }

    private static Callback callback;


    public static void start(Callback c) {
        // A second start while one is running fails through the new caller's callback, and the
        // running check continues.
        if(callback == null) {
            callback = c;
            if(!startHealthCheck()) {
                callback = null;
                c.onFailed(new RuntimeException("Health check could not start"));
            }
        }
        else
            c.onFailed(new RuntimeException("Another check in process"));
    }

    /**
     * The callback is cleared first, so a result that arrives after the stop is logged and
     * dropped.
     */
    public static void stop() {
        callback = null;
        stopHealthCheck();
    }

    private static void onComplete(double average, float [] scores) {
        if(callback !=null) {
            callback.onComplete(average, scores);
            // Cleared after delivery so the next start is accepted.
            callback = null;
        } else {
            Log.e(TAG, "onComplete: missing callback for result");
        }

    }

    private static native boolean startHealthCheck();
    private static native void stopHealthCheck();
}
