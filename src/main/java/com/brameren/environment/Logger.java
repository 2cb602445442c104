package com.brameren.environment;

import android.util.Log;

/**
 * Writes the SDK's messages to the platform log.
 */
public final class Logger {
    private Logger() {
        // Prevent instantiating helper
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
