/*
 * Drives the app end to end under Robolectric. Each test starts MainActivity, talks to it over the
 * Flutter method channel the way the Dart UI would, and lets Android start the RthkService that
 * the play call asks for. It then checks the notification, the PCast subscriptions, the playout
 * delay and the sync state. Rooms and members live in StreamingPlatform, the microphone's heard
 * position is set with AdSyncDevice.hear, and AppServers answers cover, NTP and delay-settings
 * requests; all three are reset or recreated for each test. Because subscriptions finish
 * asynchronously, most tests wait until isPhenixProcessing is false and then read
 * SubscribeActivity's private fields by reflection.
 */
package com.example.rthk_flutter_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import standin.DartUi;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Ten minutes ago; tvAhead measures the heard AD position from this instant.
     */
    private static final long PROGRAMME_START = System.currentTimeMillis() - 600_000;
    /**
     * Title and detailTitle are what the notification must show, language AD picks the AD member,
     * and the cover URL points at the local server whose image width the first test checks.
     */
    private static final String PLAY = "{\"program\":{\"title\":\"News\",\"detailTitle\":\"Evening edition\",\"cover\":\""
            + AppServers.COVER_URL + "\"},\"language\":\"AD\"}";
    /**
     * The tests show setBackend 0 reaching this backend's room MT_2audio through the roomExpress
     * field, while play and setBackend 1 use SECOND_BACKEND's RTHK_31 through roomExpress2.
     */
    private static final String FIRST_BACKEND = "https://demo-integration.brameren.com/pcast";
    private static final String SECOND_BACKEND = "https://pcast-backend.example/pcast";

    private AppServers servers;
    private DartUi dart;
    private List<Object> syncStatus;
    private List<Object> logEvents;
    private ServiceController<RthkService> service;

    @Before
    public void setUp() throws Exception {
        // The NTP server's clock runs 500 ms behind, so the phone is 500 ms ahead.
        servers = new AppServers(PROGRAMME_START, -500);
        StreamingPlatform.reset();
        AdSyncDevice.reset();
        // Two AD members in different regions plus one CAN member: the app is expected to
        // subscribe asia-east#ad for AD, and us-west#ad only serves as the fallback for a language
        // with no member.
        StreamingPlatform.RoomModel room = StreamingPlatform.at(SECOND_BACKEND).room("RTHK_31");
        room.addMember("us-west#ad", "AD", MemberRole.PRESENTER, stream("pcast://rthk31/ad-us"));
        room.addMember("asia-east#ad", "AD", MemberRole.PRESENTER, stream("pcast://rthk31/ad"));
        room.addMember("asia-east#can", "CAN", MemberRole.PRESENTER, stream("pcast://rthk31/can"));
        // The companion holds this object, so each test installs a new one and no state from an
        // earlier test carries over.
        RthkService.Companion.setSubscribeActivity(new SubscribeActivity());
        // Cleared so that the NTP result reported in this test is the one the assertions read.
        MyApplication.Companion.setPhoneTimeDelay(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Plays the Dart side of MainActivity.CHANNEL over the engine's binary messenger.
        dart = new DartUi(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), MainActivity.CHANNEL);
        // Each list collects, in order, the events the app sends on that channel.
        syncStatus = dart.listen(MainActivity.SYNC_STATUS_CHANNEL);
        logEvents = dart.listen(MainActivity.LOG_CHANNEL);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that played have a service to destroy.
        if (service != null) {
            service.destroy();
        }
        Glide.tearDown();
        // The app's AsyncTasks run one after another and its NTP queries wait for their answer:
        // let the queued ones finish before their servers go.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        // The result of await is ignored, so after ten seconds teardown goes on and closes the
        // servers anyway.
        drained.await(10, TimeUnit.SECONDS);
        servers.close();
    }

    /**
     * Every member stream here has the same type and track states; only the URI differs.
     */
    private static com.brameren.room.Stream stream(String uri) {
        return StreamingPlatform.stream(uri, StreamType.USER, TrackState.ENABLED, TrackState.DISABLED);
    }

    /** The play call, then Android starting the service it asked for. */
    private void startPlaying() {
        dart.call("play", PLAY);
        // getNextStartedService takes the intent recorded by the play call, and create plus
        // startCommand run the service lifecycle by hand with flags 0 and start id 1.
        service = Robolectric.buildService(RthkService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    private void play() throws InterruptedException {
        startPlaying();
        // Playing counts as done only once the first subscribe has answered.
        DartUi.await(() -> !app().isPhenixProcessing());
    }

    private static SubscribeActivity app() {
        return RthkService.Companion.getSubscribeActivity();
    }

    /**
     * The cast to T is unchecked, so a wrong expected type fails at the caller with a
     * ClassCastException.
     */
    private static <T> T field(String name) {
        return ReflectionHelpers.getField(app(), name);
    }

    private static long playoutDelay() {
        Renderer renderer = field("currentRenderer");
        return renderer.getObservablePlayoutDelay().getValue();
    }

    /** The members (session id, screen name) and streams the backend's PCast session subscribed to. */
    private static List<String> subscribed(String roomExpressField) {
        List<String> lines = new ArrayList<>();
        RoomExpress roomExpress = field(roomExpressField);
        roomExpress.getPCastExpress().getPCast().collectLogMessages((pcast, status, log) -> {
            for (String line : log.split("\n")) {
                if (line.contains("subscribeToMemberStream")) {
                    // The offset 24 is the length of "subscribeToMemberStream " including its
                    // space, so each kept line starts at the session id.
                    lines.add(line.substring(line.indexOf("subscribeToMemberStream ") + 24));
                }
            }
        });
        return lines;
    }

    private static View notificationView() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 111 is the notification id the service posts its player under.
        Notification notification = shadowOf(manager).getNotification(111);
        // contentView is a RemoteViews; applying it inflates a real View whose TextViews and
        // ImageView can be read.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    /** The TV is this far ahead of the sync server's AD position, once phone delay and settings are in. */
    private void tvAhead(long leadMillis) throws InterruptedException {
        // A non-zero phoneTimeDelay means NTP has answered, so the phone offset is already part of
        // the sync when the sound is heard.
        DartUi.await(() -> (int) field("phoneTimeDelay") != 0);
        AdSyncDevice.hear(System.currentTimeMillis() - PROGRAMME_START + leadMillis, 0.9f);
    }

    @Test
    public void playShowsNotificationAndSubscribesTheAdMemberOfTheRegion() throws Exception {
        play();

        View view = notificationView();
        assertEquals("News", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Evening edition", ((TextView) view.findViewById(R.id.tv_detail)).getText().toString());
        // Only asia-east#ad is subscribed, although us-west#ad is listed first.
        assertEquals(List.of("asia-east#ad AD pcast://rthk31/ad OK"), subscribed("roomExpress2"));
        assertEquals(1120, playoutDelay());
        assertTrue(app().getStartADSync());
        // Glide loads the cover asynchronously, so the test waits until the notification holds a
        // bitmap of the served width.
        DartUi.await(() -> {
            ImageView cover = notificationView().findViewById(R.id.img_cover);
            return cover.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == AppServers.COVER_WIDTH;
        });
    }

    @Test
    public void setLangResubscribesToThatLanguagesMember() throws Exception {
        play();
        dart.call("setLang", "CAN");
        DartUi.await(() -> !app().isPhenixProcessing());
        // The session log keeps both subscriptions, oldest first.
        assertEquals(List.of("asia-east#ad AD pcast://rthk31/ad OK", "asia-east#can CAN pcast://rthk31/can OK"), subscribed("roomExpress2"));
    }

    @Test
    public void languageWithNoMemberFallsBackToTheFirstMember() throws Exception {
        play();
        dart.call("setLang", "EN");
        DartUi.await(() -> !app().isPhenixProcessing());
        // EN has no member, so the second subscription goes to the first member, us-west#ad, even
        // though its language is AD.
        assertEquals("us-west#ad AD pcast://rthk31/ad-us OK", subscribed("roomExpress2").get(1));
    }

    @Test
    public void enableMuteTurnsSubscriberAudioOffAndOn() throws Exception {
        play();
        ExpressSubscriber subscriber = field("currentSubscriber");
        dart.call("enableMute", true);
        assertFalse(subscriber.getAudioTracks()[0].isEnabled());
        dart.call("enableMute", false);
        assertTrue(subscriber.getAudioTracks()[0].isEnabled());
    }

    @Test
    public void stopEndsSyncSubscriptionAndService() throws Exception {
        play();
        ExpressSubscriber subscriber = field("currentSubscriber");
        dart.call("stop", null);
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
        dart.call("startSubscribe", "CAN");
        DartUi.await(() -> !app().isPhenixProcessing());
        // Only the CAN line shows, so the session read through roomExpress2 here has a fresh log;
        // the playout delay is back at 1120.
        assertEquals(List.of("asia-east#can CAN pcast://rthk31/can OK"), subscribed("roomExpress2"));
        assertEquals(1120, playoutDelay());
    }

    @Test
    public void setBackendSwitchesRoomAndBackend() throws Exception {
        StreamingPlatform.at(FIRST_BACKEND).room("MT_2audio")
                .addMember("asia-southeast#ad", "AD", MemberRole.PRESENTER, stream("pcast://mt/ad"));
        play();
        dart.call("setBackend", 0);
        DartUi.await(() -> !app().isPhenixProcessing());
        assertEquals(List.of("asia-southeast#ad AD pcast://mt/ad OK"), subscribed("roomExpress"));
        dart.call("setBackend", 1);
        DartUi.await(() -> !app().isPhenixProcessing());
        // Switching back subscribes the AD member again, and the log read shows both AD
        // subscriptions.
        assertEquals(List.of("asia-east#ad AD pcast://rthk31/ad OK", "asia-east#ad AD pcast://rthk31/ad OK"), subscribed("roomExpress2"));
    }

    @Test
    public void getSyncStateIsZeroWhileSyncRuns() throws Exception {
        play();
        assertEquals(0, dart.call("getSyncState", null));
        // A lead of 4980 is a sync the app accepts, which ends the pending AD sync and moves the
        // state from 0 to 1.
        tvAhead(4980);
        DartUi.await(() -> !app().getStartADSync());
        assertEquals(1, dart.call("getSyncState", null));
    }

    @Test
    public void isPhenixProcessingUntilTheSubscribeAnswers() throws Exception {
        play();
        // send does not wait for the reply, so the first query still sees the subscribe pending,
        // while by the second query it has answered.
        dart.send("setLang", "CAN");
        assertEquals(true, dart.call("isPhenixProcessing", null));
        assertEquals(false, dart.call("isPhenixProcessing", null));
    }

    @Test
    public void delaySettingsMapTheSyncAndABadBodyRestoresDefaults() throws Exception {
        servers.delaySettings = "{\"tvDelayMS\":3000,\"delayProfiles\":[{\"start\":0,\"end\":2000,\"returnValue\":777}]}";
        play();
        // One profile loaded gives delayProfileNo 1.
        DartUi.await(() -> (int) field("delayProfileNo") == 1);
        // Measured delay: 4500 - 500 (phone) - 3000 (TV) = 1000, which falls inside the 0 to 2000
        // profile and so maps to 777.
        tvAhead(500 + 3000 + 1000);
        DartUi.await(() -> playoutDelay() == 777);

        // A non-numeric tvDelayMS makes the body unusable, so the app returns to zero profiles and
        // a tvDelayMS of 3680.
        servers.delaySettings = "{\"tvDelayMS\":\"soon\"}";
        dart.call("updateDelay", null);
        DartUi.await(() -> (int) field("delayProfileNo") == 0 && (int) field("tvDelayMS") == 3680);
    }

    @Test
    public void ntpOffsetIsStoredAndReported() throws Exception {
        DartUi.await(() -> !logEvents.isEmpty());
        // The NTP clock runs 500 ms behind, and the range leaves room for the query's round trip.
        assertTrue(MyApplication.Companion.getPhoneTimeDelay() >= 450 && MyApplication.Companion.getPhoneTimeDelay() < 1000);
        assertEquals(List.of("{\"sync_status\":0}"), syncStatus);
        assertEquals("{\"event_type\":\"sync_time\",\"event_detail\":\"" + MyApplication.Companion.getPhoneTimeDelay() + "\"}",
                logEvents.get(0));
    }

    @Test
    public void adSyncResubscribesWithTheMappedPlayoutDelay() throws Exception {
        play();
        // Measured delay: 4980 - 500 (phone) - 3680 (TV) = 800, which the built-in table maps to 1280.
        tvAhead(4980);
        DartUi.await(() -> playoutDelay() == 1280);
        // The AD member is subscribed a second time with the new delay, so the log shows two
        // identical lines.
        assertEquals(List.of("asia-east#ad AD pcast://rthk31/ad OK", "asia-east#ad AD pcast://rthk31/ad OK"), subscribed("roomExpress2"));
    }

    @Test
    public void adSyncRejectsResultsBelowMinus320() throws Exception {
        play();
        // Measured delay: 3180 - 500 - 3680 = -1000, below the limit, so delayMS stays 0, the
        // delay stays 1120 and no resubscribe happens.
        tvAhead(500 + 3680 - 1000);
        DartUi.await(() -> !app().getStartADSync());
        assertEquals(0, (int) field("delayMS"));
        assertEquals(1120, playoutDelay());
        DartUi.await(() -> !app().isPhenixProcessing());
        assertEquals(1, subscribed("roomExpress2").size());
    }

    @Test
    public void unansweredNtpQueryGivesUpSoTheSettingsStillArrive() throws Exception {
        DartUi.await(() -> !logEvents.isEmpty());
        // Closing the NTP server after its first answer leaves later queries unanswered, and the
        // settings can only arrive if such a query gives up instead of holding the serial
        // AsyncTask queue.
        ReflectionHelpers.<standin.NtpServer>getField(servers, "ntp").close();
        servers.delaySettings = "{\"tvDelayMS\":3000,\"delayProfiles\":[]}";
        play();
        DartUi.await(() -> (int) field("tvDelayMS") == 3000);
    }

    @Test
    public void pendingAdSyncIsGivenUpAfterTenMinutes() throws Exception {
        play();
        // No sound is ever heard, so only the ten-minute limit can end the pending sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(app().getStartADSync());
    }

    @Test
    public void joinFailureShowsTheStatusToast() throws Exception {
        play();
        // FIRST_BACKEND has no MT_2audio room in this test, so the join fails and the failure
        // status appears as a toast.
        dart.call("setBackend", 0);
        DartUi.await(() -> !app().isPhenixProcessing());
        assertEquals("Gone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyRoomOrMemberWithNoStreamsShowsNoStreamPlaying() throws Exception {
        // Asking for the room creates it with no members.
        StreamingPlatform.RoomModel room = StreamingPlatform.at(FIRST_BACKEND).room("MT_2audio");
        play();
        dart.call("setBackend", 0);
        DartUi.await(() -> !app().isPhenixProcessing());
        assertEquals("No stream is playing", ShadowToast.getTextOfLatestToast());

        room.addMember("asia-southeast#ad", "AD", MemberRole.PRESENTER);
        dart.call("setBackend", 0);
        DartUi.await(() -> !app().isPhenixProcessing());
        // Both cases, the empty room and the member without streams, show the same toast, one
        // toast each.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No stream is playing", ShadowToast.getTextOfLatestToast());
    }
}
