package com.brameren.system;

/**
 * Small helpers shared by the SDK and its callers.
 */
public final class Utilities {
    private Utilities() {
        // Prevent instantiating helper
    }

    /**
     * @return the value given; throws NullPointerException when it is null
     */
    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException("Value must not be null");
        }
        return value;
    }
}
