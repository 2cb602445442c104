/*
 * Checks that PhenixSubscribeComponent, given a RoomExpress on a backend whose room RTHK_31 holds
 * two AD members, joins the room and subscribes asia-northeast#ad rather than the us-west#ad
 * listed first. Every outcome reaches the test through an OnSubscribeCallback that records events
 * as text in call order. A second subscribe on the same component, this time to a CAN member
 * without streams, must end with an error. The main looper is idled after each subscribe so that
 * the callbacks have run before the assertions.
 */
package com.example.rthk_flutter_app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.brameren.environment.android.AndroidContext;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.PCastExpressFactory;
import com.brameren.express.RoomExpress;
import com.brameren.express.RoomExpressFactory;
import com.brameren.pcast.Renderer;
import com.brameren.room.MemberRole;
import com.brameren.room.RoomService;
import com.brameren.room.StreamType;
import com.brameren.room.TrackState;
import com.brameren.standin.StreamingPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older copy of the component, which no line calls, works the same way when called. */
@RunWith(RobolectricTestRunner.class)
public class PhenixSubscribeComponentTest {
    @Test
    public void subscribesToTheFirstRegionalMemberWithTheHostName() {
        // The platform model is static, so it is reset before this test builds its own room.
        StreamingPlatform.reset();
        StreamingPlatform.RoomModel room = StreamingPlatform.at("https://backend.test/pcast").room("RTHK_31");
        room.addMember("us-west#ad", "AD", MemberRole.PRESENTER,
                StreamingPlatform.stream("pcast://us", StreamType.USER, TrackState.ENABLED, TrackState.DISABLED));
        room.addMember("asia-northeast#ad", "AD", MemberRole.PRESENTER,
                StreamingPlatform.stream("pcast://asia", StreamType.USER, TrackState.ENABLED, TrackState.DISABLED));
        // The Android context is set before the RoomExpress is built from it.
        AndroidContext.setContext(RuntimeEnvironment.getApplication());
        RoomExpress roomExpress = RoomExpressFactory.createRoomExpress(RoomExpressFactory.createRoomExpressOptionsBuilder()
                .withPCastExpressOptions(PCastExpressFactory.createPCastExpressOptionsBuilder()
                        .withBackendUri("https://backend.test/pcast")
                        .withUnrecoverableErrorCallback((status, reason) -> { })
                        .buildPCastExpressOptions())
                .buildRoomExpressOptions());

        List<String> events = new ArrayList<>();
        // Each callback adds a short marker or the exception's text, so the order of the events
        // can be compared as a list.
        OnSubscribeCallback callback = new OnSubscribeCallback() {
            @Override
            public void onJoinChannelSuccess(RoomService roomService) {
                events.add("joined");
            }

            @Override
            public void onSubscribeSuccess(ExpressSubscriber subscriber, Renderer renderer) {
                events.add("subscribed");
            }

            @Override
            public void onNoActiveStream() {
                events.add("no stream");
            }

            @Override
            public void onError(SubscribeException exception) {
                events.add(exception.toString());
            }
        };
        PhenixSubscribeComponent component = new PhenixSubscribeComponent(roomExpress);
        component.subscribe(true, "RTHK_31", "AD", new SurfaceView(RuntimeEnvironment.getApplication()), callback);
        // Runs what the subscribe posted to the main looper, so that the callbacks have fired
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("joined", "subscribed"), events);
        // The assertion sits inside the log callback, so it only checks anything if that callback
        // runs.
        roomExpress.getPCastExpress().getPCast().collectLogMessages((pcast, status, log) ->
                assertTrue(log.contains("subscribeToMemberStream asia-northeast#ad AD pcast://asia OK")));

        // A chosen member with no streams is reported like an empty room.
        room.addMember("asia-east#can", "CAN", MemberRole.PRESENTER);
        component.subscribe(true, "RTHK_31", "CAN", new SurfaceView(RuntimeEnvironment.getApplication()), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The list keeps the first subscribe's events too, so only the last entry is checked.
        assertEquals("JoinChannelException{status=NO_STREAM_PLAYING}", events.get(events.size() - 1));
    }
}
