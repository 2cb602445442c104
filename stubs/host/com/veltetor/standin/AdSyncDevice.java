/*
 * Stand-in for the native adsync library (a device: it listens to the TV through the
 * microphone and finds where in the AD track the broadcast is). The host side (a test, the
 * example: the TV's part) tells it what the microphone hears; the shadows below report that
 * the way the library does, by calling the SDK classes' private static callbacks from the
 * stand-in's own thread.
 */
package com.veltetor.standin;

import com.veltetor.clientsdk.Client;
import com.veltetor.clientsdk.HealthCheck;
import com.veltetor.clientsdk.Offline;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class AdSyncDevice {
    /** The AD track position heard, at the wall-clock time it was heard; the TV plays on from there. */
    private static volatile long heardPosition;
    private static volatile long heardAt;
    /** How well each captured window matched the AD track, 0 to 1; null while nothing is heard. */
    private static volatile float[] heardScores;
    private static Thread capture;

    private AdSyncDevice() {
    }

    /** The microphone hears the TV at this AD track position, each window matching as well as its score. */
    public static void hear(long adPositionMillis, float... windowScores) {
        heardPosition = adPositionMillis;
        heardAt = System.currentTimeMillis();
        heardScores = windowScores;
    }

    /** The microphone hears nothing to capture. */
    public static void silence() {
        heardScores = null;
    }

    private static long positionNow() {
        return heardPosition + System.currentTimeMillis() - heardAt;
    }

    /** A silent device with no pending synchronization or check, for a host that starts again (a new test). */
    public static void reset() {
        stop();
        heardScores = null;
        ReflectionHelpers.setStaticField(Client.class, "Callback", null);
        ReflectionHelpers.setStaticField(HealthCheck.class, "callback", null);
        ReflectionHelpers.setStaticField(Offline.class, "callback", null);
    }

    /**
     * Reports once from the stand-in's thread when something is heard, unless stop() ends it
     * first. The one microphone cannot start a capture while another is listening.
     */
    private static synchronized boolean listen(Runnable report) {
        if (capture != null) {
            return false;
        }
        capture = new Thread(() -> {
            try {
                while (heardScores == null) {
                    Thread.sleep(20);
                }
            } catch (InterruptedException stopped) {
                return; // Stopped before anything was heard.
            }
            synchronized (AdSyncDevice.class) {
                if (capture != Thread.currentThread()) {
                    return;
                }
                capture = null;
            }
            report.run();
        }, "adsync");
        capture.start();
        return true;
    }

    private static synchronized boolean stop() {
        boolean running = capture != null;
        if (capture != null) {
            capture.interrupt();
            capture = null;
        }
        return running;
    }

    @Implements(value = Client.class, isInAndroidSdk = false)
    public static class ShadowClient {
        @Implementation
        protected static boolean startOffsetCapture(long timeout) {
            return listen(() -> ReflectionHelpers.callStaticMethod(Client.class, "onAdOffsetFound",
                    ClassParameter.from(long.class, positionNow())));
        }

        @Implementation
        protected static boolean stopOffsetCapture() {
            return stop();
        }
    }

    @Implements(value = HealthCheck.class, isInAndroidSdk = false)
    public static class ShadowHealthCheck {
        /** Scores what the microphone hears: each window's match, and their average. */
        @Implementation
        protected static boolean startHealthCheck() {
            return listen(() -> {
                float[] scores = heardScores.clone();
                double sum = 0;
                for (float score : scores) {
                    sum += score;
                }
                ReflectionHelpers.callStaticMethod(HealthCheck.class, "onComplete",
                        ClassParameter.from(double.class, scores.length == 0 ? 0 : sum / scores.length),
                        ClassParameter.from(float[].class, scores));
            });
        }

        @Implementation
        protected static void stopHealthCheck() {
            stop();
        }
    }

    @Implements(value = Offline.class, isInAndroidSdk = false)
    public static class ShadowOffline {
        /** Cannot start when the microphone hears nothing to capture. */
        @Implementation
        protected static boolean startOffsetCapture() {
            if (heardScores == null) {
                return false;
            }
            return listen(() -> ReflectionHelpers.callStaticMethod(Offline.class, "onAdOffsetFound",
                    ClassParameter.from(long.class, positionNow()),
                    ClassParameter.from(long.class, System.currentTimeMillis())));
        }
    }
}
