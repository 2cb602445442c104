package com.brameren.pcast;

/**
 * Kind of media a source device provides.
 */
public enum MediaType {
}
