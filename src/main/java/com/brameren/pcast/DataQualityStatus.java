package com.brameren.pcast;

/**
 * Quality of the data a renderer or publisher receives.
 */
public enum DataQualityStatus {
}
