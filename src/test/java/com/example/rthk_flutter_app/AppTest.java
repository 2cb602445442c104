package com.example.rthk_flutter_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.RoomExpress;
import com.brameren.pcast.Renderer;
import com.brameren.room.MemberRole;
import com.brameren.room.StreamType;
import com.brameren.room.TrackState;
import com.brameren.standin.StreamingPlatform;
import com.example.adcorelibs.SubscribeActivity;
import com.example.rthk_flutter_app.service.RthkService;
import com.veltetor.standin.AdSyncDevice;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppServers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final long PROGRAMME_START = System.currentTimeMillis() - 600_000;
    private static final String PLAY = "{\"program\":{\"title\":\"News\",\"detailTitle\":\"Evening edition\",\"cover\":\""
            + AppServers.COVER_URL + "\"},\"language\":\"AD\"}";
    private static final String FIRST_BACKEND = "https://demo-integration.brameren.com/pcast";
    private static final String SECOND_BACKEND = "https://pcast-backend.example/pcast";

    private AppServers servers;
    private BinaryMessenger dart;
    private final List<Object> syncStatus = new ArrayList<>();
    private final List<Object> logEvents = new ArrayList<>();
    private ServiceController<RthkService> service;

    @Before
    public void setUp() throws Exception {
        // The NTP server's clock runs 500 ms behind, so the phone is 500 ms ahead.
        servers = new AppServers(PROGRAMME_START, -500);
        StreamingPlatform.reset();
        AdSyncDevice.reset();
        StreamingPlatform.RoomModel room = StreamingPlatform.at(SECOND_BACKEND).room("RTHK_31");
        room.addMember("us-west#ad", "AD", MemberRole.PRESENTER, stream("pcast://rthk31/ad-us"));
        room.addMember("asia-east#ad", "AD", MemberRole.PRESENTER, stream("pcast://rthk31/ad"));
        room.addMember("asia-east#can", "CAN", MemberRole.PRESENTER, stream("pcast://rthk31/can"));
        RthkService.Companion.setSubscribeActivity(new SubscribeActivity());
        MyApplication.Companion.setPhoneTimeDelay(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        dart.listen(MainActivity.SYNC_STATUS_CHANNEL, sink(syncStatus));
        dart.listen(MainActivity.LOG_CHANNEL, sink(logEvents));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        Glide.tearDown();
        // The app's AsyncTasks run one after another and its NTP queries wait for their answer:
        // let the queued ones finish before their servers go.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        servers.close();
    }

    private static com.brameren.room.Stream stream(String uri) {
        return StreamingPlatform.stream(uri, StreamType.USER, TrackState.ENABLED, TrackState.DISABLED);
    }

    private static EventChannel.EventSink sink(List<Object> events) {
        return new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add(errorCode);
            }

            @Override
            public void endOfStream() {
            }
        };
    }

    /** What the Dart UI does: calls a method and returns the reply. */
    private Object call(String method, Object arguments) {
        Object[] reply = {"no reply"};
        dart.invokeMethod(MainActivity.CHANNEL, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "not implemented";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The play call, then Android starting the service it asked for. */
    private void startPlaying() {
        call("play", PLAY);
        service = Robolectric.buildService(RthkService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    private void play() throws InterruptedException {
        startPlaying();
        await(() -> !app().isPhenixProcessing());
    }

    private static SubscribeActivity app() {
        return RthkService.Companion.getSubscribeActivity();
    }

    private static <T> T field(String name) {
        return ReflectionHelpers.getField(app(), name);
    }

    private static long playoutDelay() {
        Renderer renderer = field("currentRenderer");
        return renderer.getObservablePlayoutDelay().getValue();
    }

    /** The streams the backend's PCast session subscribed to, as its log tells. */
    private static List<String> subscribed(String roomExpressField) {
        List<String> lines = new ArrayList<>();
        RoomExpress roomExpress = field(roomExpressField);
        roomExpress.getPCastExpress().getPCast().collectLogMessages((pcast, status, log) -> {
            for (String line : log.split("\n")) {
                if (line.contains("subscribeToMemberStream")) {
                    lines.add(line.substring(line.indexOf("pcast://")));
                }
            }
        });
        return lines;
    }

    private static View notificationView() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(111);
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    /** The TV is this far ahead of the sync server's AD position, once phone delay and settings are in. */
    private void tvAhead(long leadMillis) throws InterruptedException {
        await(() -> (int) field("phoneTimeDelay") != 0);
        AdSyncDevice.hear(System.currentTimeMillis() - PROGRAMME_START + leadMillis, 0.9f);
    }

    @Test
    public void playShowsNotificationAndSubscribesTheAdMemberOfTheRegion() throws Exception {
        play();

        View view = notificationView();
        assertEquals("News", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Evening edition", ((TextView) view.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(List.of("pcast://rthk31/ad OK"), subscribed("roomExpress2"));
        assertEquals(1120, playoutDelay());
        assertTrue(app().getStartADSync());
        await(() -> {
            ImageView cover = notificationView().findViewById(R.id.img_cover);
            return cover.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == AppServers.COVER_WIDTH;
        });
    }

    @Test
    public void setLangResubscribesToThatLanguagesMember() throws Exception {
        play();
        call("setLang", "CAN");
        await(() -> !app().isPhenixProcessing());
        assertEquals(List.of("pcast://rthk31/ad OK", "pcast://rthk31/can OK"), subscribed("roomExpress2"));
    }

    @Test
    public void languageWithNoMemberFallsBackToTheFirstMember() throws Exception {
        play();
        call("setLang", "EN");
        await(() -> !app().isPhenixProcessing());
        assertEquals("pcast://rthk31/ad-us OK", subscribed("roomExpress2").get(1));
    }

    @Test
    public void enableMuteTurnsSubscriberAudioOffAndOn() throws Exception {
        play();
        ExpressSubscriber subscriber = field("currentSubscriber");
        call("enableMute", true);
        assertFalse(subscriber.getAudioTracks()[0].isEnabled());
        call("enableMute", false);
        assertTrue(subscriber.getAudioTracks()[0].isEnabled());
    }

    @Test
    public void stopEndsSyncSubscriptionAndService() throws Exception {
        play();
        ExpressSubscriber subscriber = field("currentSubscriber");
        call("stop", null);
        assertFalse(app().getStartADSync());
        assertFalse(subscriber.getAudioTracks()[0].isEnabled());
        assertNull(field("currentRoomService"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notificationCloseControlStopsPlayback() throws Exception {
        play();
        notificationView().findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(field("currentSubscriber"));
    }

    @Test
    public void startSubscribeSubscribesAgain() throws Exception {
        play();
        call("startSubscribe", "CAN");
        await(() -> !app().isPhenixProcessing());
        assertEquals(List.of("pcast://rthk31/can OK"), subscribed("roomExpress2"));
        assertEquals(1120, playoutDelay());
    }

    @Test
    public void setBackendSwitchesRoomAndBackend() throws Exception {
        StreamingPlatform.at(FIRST_BACKEND).room("MT_2audio")
                .addMember("asia-southeast#ad", "AD", MemberRole.PRESENTER, stream("pcast://mt/ad"));
        play();
        call("setBackend", 0);
        await(() -> !app().isPhenixProcessing());
        assertEquals(List.of("pcast://mt/ad OK"), subscribed("roomExpress"));
        call("setBackend", 1);
        await(() -> !app().isPhenixProcessing());
        assertEquals(List.of("pcast://rthk31/ad OK", "pcast://rthk31/ad OK"), subscribed("roomExpress2"));
    }

    @Test
    public void getSyncStateIsZeroWhileSyncRuns() throws Exception {
        play();
        assertEquals(0, call("getSyncState", null));
        tvAhead(4980);
        await(() -> !app().getStartADSync());
        assertEquals(1, call("getSyncState", null));
    }

    @Test
    public void isPhenixProcessingUntilTheSubscribeAnswers() throws Exception {
        play();
        dart.invokeMethod(MainActivity.CHANNEL, "setLang", "CAN", new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        assertEquals(true, call("isPhenixProcessing", null));
        assertEquals(false, call("isPhenixProcessing", null));
    }

    @Test
    public void delaySettingsMapTheSyncAndABadBodyRestoresDefaults() throws Exception {
        servers.delaySettings = "{\"tvDelayMS\":3000,\"delayProfiles\":[{\"start\":0,\"end\":2000,\"returnValue\":777}]}";
        play();
        await(() -> (int) field("delayProfileNo") == 1);
        tvAhead(500 + 3000 + 1000);
        await(() -> playoutDelay() == 777);

        servers.delaySettings = "{\"tvDelayMS\":\"soon\"}";
        call("updateDelay", null);
        await(() -> (int) field("delayProfileNo") == 0 && (int) field("tvDelayMS") == 3680);
    }

    @Test
    public void ntpOffsetIsStoredAndReported() throws Exception {
        // The first activity's result may come before the Dart side listens: measure again.
        await(() -> MyApplication.Companion.getPhoneTimeDelay() != 0);
        MyApplication.Companion.setPhoneTimeDelay(0);
        syncStatus.clear();
        logEvents.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !logEvents.isEmpty());
        assertTrue(MyApplication.Companion.getPhoneTimeDelay() >= 450 && MyApplication.Companion.getPhoneTimeDelay() < 1000);
        assertEquals(List.of("{\"sync_status\":1}"), syncStatus);
        assertEquals("{\"event_type\":\"sync_time\",\"event_detail\":\"" + MyApplication.Companion.getPhoneTimeDelay() + "\"}",
                logEvents.get(0));
    }

    @Test
    public void adSyncResubscribesWithTheMappedPlayoutDelay() throws Exception {
        play();
        // Measured delay: 4980 - 500 (phone) - 3680 (TV) = 800, which the built-in table maps to 1280.
        tvAhead(4980);
        await(() -> playoutDelay() == 1280);
        assertEquals(List.of("pcast://rthk31/ad OK", "pcast://rthk31/ad OK"), subscribed("roomExpress2"));
    }

    @Test
    public void adSyncRejectsResultsBelowMinus320() throws Exception {
        play();
        tvAhead(500 + 3680 - 1000);
        await(() -> !app().getStartADSync());
        assertEquals(0, (int) field("delayMS"));
        assertEquals(1120, playoutDelay());
    }

    @Test
    public void pendingAdSyncIsGivenUpAfterTenMinutes() throws Exception {
        play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(app().getStartADSync());
    }

    @Test
    public void joinFailureShowsTheStatusToast() throws Exception {
        play();
        call("setBackend", 0);
        await(() -> !app().isPhenixProcessing());
        assertEquals("Gone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyRoomShowsNoStreamPlaying() throws Exception {
        StreamingPlatform.at(FIRST_BACKEND).room("MT_2audio");
        play();
        call("setBackend", 0);
        await(() -> !app().isPhenixProcessing());
        assertEquals("No stream is playing", ShadowToast.getTextOfLatestToast());
    }
}
