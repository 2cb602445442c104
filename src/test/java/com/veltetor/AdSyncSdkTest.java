/*
 * Tests the sync SDK's three entry points, Client, HealthCheck and Offline, with the microphone
 * input set through AdSyncDevice.hear. A MockWebServer plays the sync server, and its dispatcher
 * answers with an AD position computed from the clock. Client.Configure points the SDK at that
 * server before each test. All callbacks append to one shared list whose order the tests assert,
 * and await idles the main looper between checks. serverAhead, serverStatus and holdAnswer let a
 * test shift, fail or stall the answer.
 */
package com.veltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltetor.clientsdk.Client;
import com.veltetor.clientsdk.HealthCheck;
import com.veltetor.clientsdk.Offline;
import com.veltetor.standin.AdSyncDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSyncSdkTest {
    /** The sync server's AD position runs one minute behind the TV's. */
    private static final long AIRED_AT = System.currentTimeMillis() - 600_000;

    private final MockWebServer syncServer = new MockWebServer();
    private final List<Object> results = new ArrayList<>();
    /**
     * These fields are volatile because the dispatcher reads them on the server's thread while the
     * test thread writes them.
     */
    private volatile long serverAhead = 0;
    private volatile int serverStatus = 200;
    /**
     * Released once, to let a held answer go out.
     */
    private final CountDownLatch answer = new CountDownLatch(1);
    private volatile boolean holdAnswer;

    private final Client.SynchronizationCallback recorder = new Client.SynchronizationCallback() {
        @Override
        public void onSynchronized(int offsetMillisec) {
            results.add(offsetMillisec);
        }

        @Override
        public void onNotAiring() {
            results.add("not airing");
        }

        @Override
        public void onFailed(Throwable error) {
            results.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        AdSyncDevice.reset();
        syncServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (holdAnswer) {
                    answer.await();
                }
                // For example, ten minutes after AIRED_AT this gives 600000 - 60000 = 540000 ms,
                // one minute behind a TV heard with tvAt(0).
                long position = System.currentTimeMillis() - AIRED_AT - 60_000 + serverAhead;
                return new MockResponse().setResponseCode(serverStatus).setBody("{\"millisecTimestamp\":" + position + ",\"extra\":1}");
            }
        });
        syncServer.start();
        Client.Configure(syncServer.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        syncServer.shutdown();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries, 10 ms apart, about five seconds in all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static void tvAt(long sinceAired) {
        // The two floats are the scores a health check sees: their average is 0.75 and there are
        // two of them.
        AdSyncDevice.hear(System.currentTimeMillis() - AIRED_AT - sinceAired, 0.5f, 1.0f);
    }

    @Test
    public void synchronizationGivesCapturedPositionLessServerTimestamp() throws Exception {
        Client.startSynchronization(recorder);
        // A second start while the first one runs throws rather than queueing.
        assertThrows(IllegalStateException.class, () -> Client.startSynchronization(recorder));
        tvAt(0);
        await(() -> !results.isEmpty());
        int offset = (int) results.get(0);
        // Heard position 600000 less the server's 540000 gives about 60000, with 100 ms allowed
        // for timing.
        assertTrue("offset " + offset, offset >= 59_900 && offset <= 60_100);
    }

    @Test
    public void offsetOutOfIntRangeIsNotAiring() throws Exception {
        // The offset becomes about 60000 + 3000000000, which is beyond Integer.MAX_VALUE, and the
        // SDK reports not airing instead.
        serverAhead = -3_000_000_000L;
        tvAt(0);
        Client.startSynchronization(recorder);
        await(() -> !results.isEmpty());
        assertEquals(List.of("not airing"), results);
    }

    @Test
    public void errorStatusOrUnreachableServerFails() throws Exception {
        serverStatus = 500;
        tvAt(0);
        Client.startSynchronization(recorder);
        await(() -> !results.isEmpty());
        // The first failure leaves Client free for another start, and this time the server cannot
        // be reached.
        syncServer.shutdown();
        Client.startSynchronization(recorder);
        await(() -> results.size() == 2);
        assertEquals(List.of("failed", "failed"), results);
    }

    @Test
    public void captureThatCannotStartFailsAndLeavesTheNextStartFree() throws Exception {
        HealthCheck.Callback check = new HealthCheck.Callback() {
            @Override
            public void onComplete(double averageScore, float[] scores) {
                results.add("checked");
            }

            @Override
            public void onFailed(Throwable throwable) {
                results.add("check failed");
            }
        };
        // Each capture holds the one microphone, so the other cannot start while it listens.
        HealthCheck.start(check);
        // Fails because the health check holds the microphone; after the stop, the next sync
        // starts and the health check that follows fails instead.
        Client.startSynchronization(recorder);
        HealthCheck.stop();
        Client.startSynchronization(recorder);
        HealthCheck.start(check);
        assertEquals(List.of("failed", "check failed"), results);
        Client.stopSynchronization();
        // With the sync stopped, the microphone is free and this check completes once sound is
        // heard.
        HealthCheck.start(check);
        tvAt(0);
        await(() -> results.size() == 3);
        assertEquals("checked", results.get(2));
    }

    @Test
    public void stopDropsALateResult() throws Exception {
        // The dispatcher blocks on the latch, so the answer is still outstanding when the sync is
        // stopped.
        holdAnswer = true;
        Client.startSynchronization(recorder);
        tvAt(0);
        // Waits until the request has reached the server before stopping.
        syncServer.takeRequest(5, TimeUnit.SECONDS);
        Client.stopSynchronization();
        holdAnswer = false;
        answer.countDown();
        // Gives the late answer time to arrive before the main looper is idled, so a result it
        // posted would be seen.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        // The stopped run must not block a new start.
        Client.startSynchronization(recorder);
        await(() -> !results.isEmpty());
    }

    @Test
    public void healthCheckScoresWhatTheDeviceHeardAndRejectsASecondStart() throws Exception {
        HealthCheck.Callback callback = new HealthCheck.Callback() {
            @Override
            public void onComplete(double averageScore, float[] scores) {
                results.add(averageScore);
                results.add(scores.length);
            }

            @Override
            public void onFailed(Throwable throwable) {
                results.add("failed");
            }
        };
        HealthCheck.start(callback);
        // The second start fails at once, so "failed" comes first in the results.
        HealthCheck.start(callback);
        tvAt(0);
        await(() -> results.size() == 3);
        assertEquals(List.of("failed", 0.75, 2), results);
    }

    @Test
    public void offlineReportsPositionAndTimestampOrFailsWithNothingHeard() throws Exception {
        Offline.Callback callback = new Offline.Callback() {
            @Override
            public void onOffsetFound(long offsetMillisec, long timestamp) {
                // The offset is the heard position and the timestamp the capture time, so their
                // difference returns to AIRED_AT and this records the error, which is near zero.
                results.add(timestamp - offsetMillisec - AIRED_AT);
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        };
        Offline.startSynchronization(callback);
        // With nothing heard, onFailed is called before startSynchronization returns, so no await
        // is needed.
        assertEquals(List.of("failed"), results);
        tvAt(0);
        Offline.startSynchronization(callback);
        await(() -> results.size() == 2);
        assertTrue(Math.abs((long) results.get(1)) < 100);
    }
}
