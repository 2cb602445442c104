package com.brameren.express;

/**
 * How a channel picks the stream it plays.
 */
public enum StreamSelectionStrategy {
}
