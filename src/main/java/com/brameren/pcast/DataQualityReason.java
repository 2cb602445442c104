package com.brameren.pcast;

/**
 * Reason for a data quality change.
 */
public enum DataQualityReason {
}
