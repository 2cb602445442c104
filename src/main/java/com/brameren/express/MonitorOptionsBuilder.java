/*
 * Collects monitoring settings (a frame-rate monitoring flag, a frame-rate threshold, an interval
 * and a condition count) through native setters on the handle held by JavaObject, then produces
 * MonitorOptions. Each public method runs the inherited disposal check first and only then calls
 * its native counterpart, so a throw from that check means native code is never reached. Every
 * setter returns the builder type, so calls chain into buildMonitorOptions.
 */
package com.brameren.express;

import com.brameren.environment.JavaObject;

/** @hidden */
@SuppressWarnings("unused")
public final class MonitorOptionsBuilder extends JavaObject {
    /**
     * The constructor is private and no Java code in this class calls it; it only passes the
     * handle up to JavaObject.
     */
    private MonitorOptionsBuilder(final long nativeHandle) {
        super(nativeHandle);
    }

    private native MonitorOptionsBuilder withMonitorFrameRateNative(final boolean frameRateMonitored);

    private native MonitorOptionsBuilder withFrameRateThresholdNative(final double threshold);

    private native MonitorOptionsBuilder withMonitoringIntervalNative(final long interval);

    private native MonitorOptionsBuilder withConditionCountForNotificationThresholdNative(final int conditionCount);

    private native MonitorOptions buildMonitorOptionsNative();

    public final MonitorOptionsBuilder withMonitorFrameRate(final boolean frameRateMonitored) {
        throwIfDisposed();
        return withMonitorFrameRateNative(frameRateMonitored);
    }

    public final MonitorOptionsBuilder withFrameRateThreshold(final double threshold) {
        throwIfDisposed();
        return withFrameRateThresholdNative(threshold);
    }

    public final MonitorOptionsBuilder withMonitoringInterval(final long interval) {
        throwIfDisposed();
        return withMonitoringIntervalNative(interval);
    }

    public final MonitorOptionsBuilder withConditionCountForNotificationThreshold(final int conditionCount) {
        throwIfDisposed();
        return withConditionCountForNotificationThresholdNative(conditionCount);
    }

    public final MonitorOptions buildMonitorOptions() {
        throwIfDisposed();
        return buildMonitorOptionsNative();
    }
}
