package com.brameren.express;

/**
 * Entry point for creating PCastExpress options.
 */
public final class PCastExpressFactory {
    private PCastExpressFactory() {
        // Prevent instantiating helper
    }

    public static PCastExpressOptionsBuilder createPCastExpressOptionsBuilder() {
        return createPCastExpressOptionsBuilderNative();
    }

    private static native PCastExpressOptionsBuilder createPCastExpressOptionsBuilderNative();
}
