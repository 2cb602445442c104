package com.brameren.environment.android;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.provider.Settings;

/**
 * When using PhenixSDK, this library has to be provided with android context in which it should be initialized.
 */
public final class AndroidContext {
    /**
     * All fields are reached only through static synchronized methods, so reads and writes share
     * the class lock.
     */
    private static Context context_;
    private static String uniqueId_ = "";
    private static MediaProjection mediaProjection_;

    private AndroidContext() {
        // Prevent instantiating helper
    }

    /**
     * @return android application context
     */
    synchronized public static Context getContext() {
        return context_;
    }

    /**
     * Set android application context.
     */
    synchronized public static void setContext(Context context) {
        // Stores the application context, not the one given, so a passed-in activity is not held.
        // A null argument throws NullPointerException, and getContext returns null until this has
        // run.
        context_ = context.getApplicationContext();
        uniqueId_ = Settings.Secure.getString(context_.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Save the media projection object for later use.
     */
    synchronized public static void setMediaProjection(MediaProjection mediaProjection) {
        mediaProjection_ = mediaProjection;
    }

    /**
     * Retrieve the media projection object.
     */
    synchronized public static MediaProjection getMediaProjection() {
        return mediaProjection_;
    }
}
