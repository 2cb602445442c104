/*
 * The README's example: starts the app under its host (Robolectric) from MainActivity and does
 * the host's part and no more: the Dart UI's (over the channels), the broadcaster's (AD members
 * on the streaming platform stand-in), the TV's (what the adsync stand-in hears) and the
 * servers' (standin.AppServers). It prints what comes back. libraries() shows the calls that
 * only the SDKs make: HealthCheck, Offline and a PCast session.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brameren.environment.android.AndroidContext;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.PCastExpressFactory;
import com.brameren.express.RoomExpress;
import com.brameren.express.RoomExpressFactory;
import com.brameren.pcast.PCast;
import com.brameren.pcast.Renderer;
import com.brameren.room.MemberRole;
import com.brameren.room.Stream;
import com.brameren.room.StreamType;
import com.brameren.room.TrackState;
import com.brameren.standin.StreamingPlatform;
import com.example.adcorelibs.SubscribeActivity;
import com.example.rthk_flutter_app.MainActivity;
import com.example.rthk_flutter_app.R;
import com.example.rthk_flutter_app.service.RthkService;
import com.veltetor.clientsdk.HealthCheck;
import com.veltetor.clientsdk.Offline;
import com.veltetor.standin.AdSyncDevice;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import standin.AppServers;
import standin.DartUi;

/**
 * Runs under Robolectric, so the activity, service, notification manager and main looper all live
 * in this process. app() drives the whole app through its channels and its service. libraries()
 * calls the SDKs directly, with no app involved.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    /**
     * MainActivity maps "play" to no EventMessage, so this string is passed unchanged as the
     * "data" extra of the service intent. Its "language" value is the same name that addMember
     * gives the AD members below.
     */
    private static final String PLAY = "{\"program\":{\"title\":\"Evening News\",\"detailTitle\":\"With audio description\","
            + "\"cover\":\"" + AppServers.COVER_URL + "\"},\"language\":\"AD\"}";

    private static void print(String what, Object value) {
        System.out.println("[example] " + what + ": " + value);
    }

    /**
     * Every member stream in this class has this one shape: type USER, first track state ENABLED
     * and second DISABLED. Only the URI changes.
     */
    private static Stream audio(String uri) {
        return StreamingPlatform.stream(uri, StreamType.USER, TrackState.ENABLED, TrackState.DISABLED);
    }

    /**
     * The getter is called again on each use, so each await predicate below sees whichever
     * SubscribeActivity the service holds at that moment.
     */
    private static SubscribeActivity player() {
        return RthkService.Companion.getSubscribeActivity();
    }

    /**
     * ReflectionHelpers reads the private field by name, and the generic result is unchecked. The
     * caller's target type or cast (such as the (int) casts below) must match the field's real
     * type, or a ClassCastException is thrown at that point.
     */
    private static <T> T playerField(String name) {
        return ReflectionHelpers.getField(player(), name);
    }

    /** The room joined and the stream subscribed, as the backend's session logged them. */
    private static void printSession(String roomExpressField) {
        // app() reads roomExpress2 until its setBackend 0 call and roomExpress after it, so the
        // field name chooses which session's log is printed.
        RoomExpress roomExpress = playerField(roomExpressField);
        roomExpress.getPCastExpress().getPCast().collectLogMessages((pcast, status, log) -> {
            // The log comes back as one newline-separated string. Only the lines that mention
            // joinRoom or subscribeToMemberStream are printed.
            for (String line : log.split("\n")) {
                if (line.contains("joinRoom") || line.contains("subscribeToMemberStream")) {
                    print("session", line);
                }
            }
        });
    }

    /**
     * StreamingSdkTest shows that this value is null while no playout-delay override is active,
     * and that it holds the override's milliseconds while one is.
     */
    private static Object playoutDelay() {
        Renderer renderer = playerField("currentRenderer");
        return renderer.getObservablePlayoutDelay().getValue();
    }

    @Test
    public void app() throws Exception {
        // Set to 600 000 ms (ten minutes) before now. The TV position given to AdSyncDevice.hear
        // below is counted from this instant, and the servers are given the same instant.
        long programmeStart = System.currentTimeMillis() - 600_000;
        // The servers: the NTP server's clock runs 500 ms behind this machine's.
        AppServers servers = new AppServers(programmeStart, -500);
        // The broadcaster: AD members with their streams in the two rooms.
        StreamingPlatform.RoomModel rthk31 = StreamingPlatform.at("https://pcast-backend.example/pcast").room("RTHK_31");
        rthk31.addMember("asia-east#rthk31-ad", "AD", MemberRole.PRESENTER, audio("pcast://rthk31/ad"));
        rthk31.addMember("asia-east#rthk31-can", "CAN", MemberRole.PRESENTER, audio("pcast://rthk31/can"));
        StreamingPlatform.at("https://demo-integration.brameren.com/pcast").room("MT_2audio")
                .addMember("asia-southeast#mt-ad", "AD", MemberRole.PRESENTER, audio("pcast://mt2audio/ad"));

        // The Dart UI: listens to the event channels, then asks to play.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the Dart side's place on the engine's binary messenger: it makes method calls on
        // CHANNEL and listens on the event channels.
        DartUi dart = new DartUi(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), MainActivity.CHANNEL);
        // Listening runs MainActivity's onListen for this channel, which stores the sink and
        // starts GetNTPTime. That is why it comes before the wait on phoneTimeDelay further down.
        List<Object> syncStatus = dart.listen(MainActivity.SYNC_STATUS_CHANNEL);
        List<Object> log = dart.listen(MainActivity.LOG_CHANNEL);
        // Replies null at once, because MainActivity answers every call except the two query calls
        // with success(null).
        print("play", dart.call("play", PLAY));
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric records intents for started services but does not run those services. The
        // intent queued by play is taken here, and the service is created and given onStartCommand
        // by hand, with flags 0 and start id 1.
        ServiceController<RthkService> service = Robolectric.buildService(RthkService.class,
                shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        // Setting up playback happens in the background, so the test waits for the player to
        // report that it is no longer processing before reading its state.
        DartUi.await(() -> !player().isPhenixProcessing());
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of the notification the service posted, so that its two text
        // views can be read.
        View notification = shadowOf(notifications).getNotification(111).contentView.apply(application, null);
        print("notification title", ((TextView) notification.findViewById(R.id.tv_title)).getText());
        print("notification detail", ((TextView) notification.findViewById(R.id.tv_detail)).getText());
        printSession("roomExpress2");
        print("playout delay before AD sync", playoutDelay());
        print("getSyncState", dart.call("getSyncState", null));

        // The TV: it plays the AD track 4980 ms ahead of the sync server.
        DartUi.await(() -> (int) playerField("phoneTimeDelay") != 0);
        // With programmeStart 600 000 ms back, the heard position is about 600 000 + 4980 = 604
        // 980 ms. 0.9f is the score of the one window heard.
        AdSyncDevice.hear(System.currentTimeMillis() - programmeStart + 4980, 0.9f);
        // AD sync counts as finished only when both flags are clear: the sync start has been
        // handled and no processing is under way.
        DartUi.await(() -> !player().getStartADSync() && !player().isPhenixProcessing());
        print("playout delay after AD sync", playoutDelay());
        print("getSyncState", dart.call("getSyncState", null));

        // Posts SET_LANG with "CAN", a member that exists in the rthk31 room.
        print("setLang CAN", dart.call("setLang", "CAN"));
        DartUi.await(() -> !player().isPhenixProcessing());
        printSession("roomExpress2");
        // Read after the language change, so the mute checks below act on the subscriber that is
        // playing now.
        ExpressSubscriber subscriber = playerField("currentSubscriber");
        print("enableMute true", dart.call("enableMute", true));
        print("audio on", subscriber.getAudioTracks()[0].isEnabled());
        print("enableMute false", dart.call("enableMute", false));
        print("audio on", subscriber.getAudioTracks()[0].isEnabled());
        print("isPhenixProcessing", dart.call("isPhenixProcessing", null));
        // SET_BACKEND is posted with 0. After the wait, the session is printed from the
        // roomExpress field rather than roomExpress2.
        print("setBackend 0", dart.call("setBackend", 0));
        DartUi.await(() -> !player().isPhenixProcessing());
        printSession("roomExpress");
        // New delay settings that the servers will hand out. updateDelay makes the app fetch them,
        // and the wait below ends once the player's tvDelayMS equals the 3000 given here.
        servers.delaySettings = "{\"tvDelayMS\":3000,\"delayProfiles\":[{\"start\":0,\"end\":2000,\"returnValue\":1000}]}";
        print("updateDelay", dart.call("updateDelay", null));
        DartUi.await(() -> (int) playerField("tvDelayMS") == 3000);
        print("TV delay now", playerField("tvDelayMS"));
        print("stop", dart.call("stop", null));
        // Shows whether the service called stopSelf after STOP was posted.
        print("service stopped", shadowOf(service.get()).isStoppedBySelf());
        print("sync status events", syncStatus);
        print("log events", log);

        service.destroy();
        // The serial executor runs its tasks one at a time, in order. The latch therefore opens
        // only after the tasks already queued on it have run, so they finish before the servers
        // close. The wait is capped at 10 s.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        servers.close();
    }

    @Test
    public void libraries() throws Exception {
        // The TV, as the microphone hears it: AD position 123 s, three windows scored.
        AdSyncDevice.hear(123_000, 0.8f, 0.6f, 1.0f);
        CountDownLatch done = new CountDownLatch(1);
        // Only onComplete counts the latch down. After a failure, the await below runs out its 5 s
        // and the test carries on.
        HealthCheck.start(new HealthCheck.Callback() {
            @Override
            public void onComplete(double averageScore, float[] scores) {
                print("health check", averageScore + " from " + Arrays.toString(scores));
                done.countDown();
            }

            @Override
            public void onFailed(Throwable throwable) {
                print("health check failed", throwable);
            }
        });
        // The boolean that await returns is ignored, so a timeout does not fail the test.
        done.await(5, TimeUnit.SECONDS);
        CountDownLatch found = new CountDownLatch(1);
        // Same pattern as the health check: only a found offset opens the latch, and onFailed just
        // prints.
        Offline.startSynchronization(new Offline.Callback() {
            @Override
            public void onOffsetFound(long offsetMillisec, long timestamp) {
                print("offline offset", offsetMillisec + " ms at " + timestamp);
                found.countDown();
            }

            @Override
            public void onFailed() {
                print("offline", "failed");
            }
        });
        found.await(5, TimeUnit.SECONDS);

        // A PCast session on a platform where the broadcaster shares one AD stream.
        StreamingPlatform.at("https://backend.example/pcast").room("studio")
                .addMember("asia-east#studio-ad", "AD", MemberRole.PRESENTER, audio("pcast://studio/ad"));
        // The context is set before the RoomExpress is built, as in StreamingSdkTest's setUp.
        AndroidContext.setContext(RuntimeEnvironment.getApplication());
        // The RoomExpress is built only to reach its PCast, which the calls below use directly.
        PCast pcast = RoomExpressFactory.createRoomExpress(RoomExpressFactory.createRoomExpressOptionsBuilder()
                .withPCastExpressOptions(PCastExpressFactory.createPCastExpressOptionsBuilder()
                        .withBackendUri("https://backend.example/pcast")
                        .withUnrecoverableErrorCallback((status, reason) -> print("unrecoverable", reason))
                        .buildPCastExpressOptions())
                .buildRoomExpressOptions()).getPCastExpress().getPCast();
        // The arguments are the status callback, the online callback and null for the offline
        // callback.
        pcast.start("token", (p, status, token) -> print("pcast start", status), p -> print("pcast", "online"), null);
        // The received stream is published again with the same token, and the callback prints the
        // stream id the publisher was given.
        pcast.subscribe("pcast://studio/ad", (p, status, stream) -> {
            print("pcast subscribe", status + ", audio tracks " + stream.getAudioTracks().length);
            p.publish("token", stream, (p2, published, publisher) -> print("pcast publish", published + " as " + publisher.getStreamId()));
        });
        pcast.stop();
        // Collected after stop. StreamingSdkTest shows the log still holds the session's publish
        // line at that point.
        pcast.collectLogMessages((p, status, messages) -> print("pcast log", "\n" + messages));
        // Runs whatever has been posted to the main looper before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
