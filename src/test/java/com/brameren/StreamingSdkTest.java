/*
 * Exercises the streaming SDK against StreamingPlatform under Robolectric. setUp resets the
 * platform, sets the Android context, builds a RoomExpress on BACKEND whose unrecoverable errors
 * go into results, and registers room "studio" with one presenter sharing an AD stream. The
 * callbacks append to the shared results list, and the assertions rely on each callback having run
 * before its call returns, so the order in results follows the order of the calls. The tests cover
 * joining and leaving, observables and Disposables, member-stream subscription and playout
 * override, a bare PCast session, online status following connectivity broadcasts, and argument
 * checking.
 */
package com.brameren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brameren.common.Disposable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.android.AndroidContext;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.PCastExpress;
import com.brameren.express.PCastExpressFactory;
import com.brameren.express.RoomExpress;
import com.brameren.express.RoomExpressFactory;
import com.brameren.express.SubscribeToMemberStreamOptions;
import com.brameren.pcast.MediaStream;
import com.brameren.pcast.PCast;
import com.brameren.pcast.Publisher;
import com.brameren.pcast.Renderer;
import com.brameren.room.Member;
import com.brameren.room.MemberRole;
import com.brameren.room.Room;
import com.brameren.room.RoomService;
import com.brameren.room.Stream;
import com.brameren.room.StreamType;
import com.brameren.room.TrackState;
import com.brameren.standin.StreamingPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StreamingSdkTest {
    private static final String BACKEND = "https://backend.test/pcast";

    private RoomExpress roomExpress;
    private StreamingPlatform.RoomModel room;
    /**
     * JUnit makes a new instance for each test, so every test starts with this list empty.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Called before the room is registered, so each test starts from the one host that setUp
        // adds.
        StreamingPlatform.reset();
        AndroidContext.setContext(RuntimeEnvironment.getApplication());
        roomExpress = RoomExpressFactory.createRoomExpress(RoomExpressFactory.createRoomExpressOptionsBuilder()
                .withPCastExpressOptions(PCastExpressFactory.createPCastExpressOptionsBuilder()
                        .withBackendUri(BACKEND)
                        .withUnrecoverableErrorCallback((status, reason) -> results.add(reason))
                        .buildPCastExpressOptions())
                .buildRoomExpressOptions());
        room = StreamingPlatform.at(BACKEND).room("studio");
        room.addMember("asia-east#host", "AD", MemberRole.PRESENTER,
                StreamingPlatform.stream("pcast://studio/ad", StreamType.USER, TrackState.ENABLED, TrackState.DISABLED));
    }

    /**
     * Returns the RoomService that the callback received. This works only because joinRoom calls
     * back before returning; otherwise the method would return null. The join status is always the
     * first entry that join() adds to results.
     */
    private RoomService join(String alias, RoomExpress.MembersChangedCallback membersChanged) {
        RoomService[] joined = new RoomService[1];
        roomExpress.joinRoom(RoomExpressFactory.createJoinRoomOptionsBuilder()
                .withRoomAlias(alias)
                .withCapabilities(new String[]{"audio-only"})
                .withRole(MemberRole.PRESENTER)
                .withScreenName("viewer")
                .buildJoinRoomOptions(), (status, roomService) -> {
            results.add(status);
            joined[0] = roomService;
        }, membersChanged);
        return joined[0];
    }

    private static SubscribeToMemberStreamOptions audioOnly() {
        return RoomExpressFactory.createSubscribeToMemberStreamOptionsBuilder()
                .withAudioOnlyRenderer()
                .withCapabilities(new String[]{"audio-only"})
                .buildSubscribeToMemberStreamOptions();
    }

    /**
     * Takes the member's first stream. For the host this is the AD stream that setUp registered.
     */
    private static Stream streamOf(Member member) {
        return member.getObservableStreams().getValue()[0];
    }

    @Test
    public void setUpGivesAWorkingSession() {
        PCast pcast = roomExpress.getPCastExpress().getPCast();
        assertTrue(pcast.getSessionId().startsWith("session-"));
        assertTrue(roomExpress.getPCastExpress().getObservableIsOnlineStatus().getValue());
    }

    @Test
    public void joinRoomListsMembersAndActsOnThePlatform() {
        // Collects the member count each time MembersChangedCallback fires.
        List<Integer> memberCounts = new ArrayList<>();
        RoomService roomService = join("studio", members -> memberCounts.add(members.length));
        Room active = roomService.getObservableActiveRoom().getValue();
        assertEquals(RequestStatus.OK, results.get(0));
        assertEquals("studio", active.getObservableAlias().getValue());
        assertEquals("viewer", roomService.getSelf().getObservableScreenName().getValue());
        // Two members: the host plus the viewer, who joined as PRESENTER and is therefore listed.
        assertEquals(2, active.getObservableMembers().getValue().length);

        room.addMember("asia-east#guest", "CAN", MemberRole.PRESENTER);
        // The list is exactly [3], so the join itself did not fire the callback. Only the added
        // CAN presenter did.
        assertEquals(List.of(3), memberCounts);

        List<String> names = new ArrayList<>();
        Disposable watching = roomService.getSelf().getObservableScreenName().subscribe(names::add);
        roomService.getSelf().getObservableScreenName().setValue("renamed");
        watching.dispose();
        roomService.getSelf().getObservableScreenName().setValue("again");
        // subscribe passed on the current value "viewer" at once and then "renamed". After
        // dispose, "again" did not arrive.
        assertEquals(List.of("viewer", "renamed"), names);

        roomService.getSelf().commitChanges((status, message) -> results.add(status));
        roomService.getRoomInfo(active.getRoomId(), null, (service, status, info) -> results.add(info.getRoomId()));
        roomService.leaveRoom((service, status) -> results.add(status));
        // Order of entries: join OK, commitChanges OK, the room id from getRoomInfo, leaveRoom OK.
        assertEquals(List.of(RequestStatus.OK, RequestStatus.OK, active.getRoomId(), RequestStatus.OK), results);
        // After the viewer left, the platform room holds two members: the host and the guest added
        // above.
        assertEquals(2, room.wrap().getObservableMembers().getValue().length);
        assertNull(roomService.getObservableActiveRoom().getValue());
    }

    @Test
    public void audienceIsNotListedAndDestroyRoomEmptiesIt() {
        RoomService[] joined = new RoomService[1];
        // No role is set, so the joiner is not listed; the single member is the host.
        roomExpress.joinRoom(RoomExpressFactory.createJoinRoomOptionsBuilder().withRoomAlias("studio").buildJoinRoomOptions(),
                (status, roomService) -> joined[0] = roomService);
        assertEquals(1, joined[0].getObservableActiveRoom().getValue().getObservableMembers().getValue().length);
        joined[0].destroyRoom((service, status) -> results.add(status));
        assertEquals(List.of(RequestStatus.OK), results);
        join("studio", members -> { });
        // After destroyRoom, a new join to the same alias answers GONE, so the room does not come
        // back by being joined.
        assertEquals(List.of(RequestStatus.OK, RequestStatus.GONE), results);
    }

    @Test
    public void subscribeToMemberStreamGivesSubscriberAndRenderer() {
        RoomService roomService = join("studio", members -> { });
        // Index 0 is the host, who was in the room before the viewer joined.
        Member host = roomService.getObservableActiveRoom().getValue().getObservableMembers().getValue()[0];
        ExpressSubscriber[] subscriber = new ExpressSubscriber[1];
        Renderer[] renderer = new Renderer[1];
        roomExpress.subscribeToMemberStream(streamOf(host), audioOnly(), (status, s, r) -> {
            results.add(status);
            subscriber[0] = s;
            renderer[0] = r;
        });
        // Index 1, because join() put its own status at index 0.
        assertEquals(RequestStatus.OK, results.get(1));
        assertEquals(0, subscriber[0].getVideoTracks().length);

        Disposable override = renderer[0].overridePlayoutDelay(960);
        // The cast is needed because the observable holds a boxed value. Disposing the override
        // returns it to null.
        assertEquals(960L, (long) renderer[0].getObservablePlayoutDelay().getValue());
        override.dispose();
        assertNull(renderer[0].getObservablePlayoutDelay().getValue());

        subscriber[0].disableAudio();
        assertFalse(subscriber[0].getAudioTracks()[0].isEnabled());
        subscriber[0].enableAudio();
        // The subscriber has no video tracks, so getTracks()[0] is the same audio track that was
        // disabled above.
        assertTrue(subscriber[0].getTracks()[0].isEnabled());
        subscriber[0].stop();
        assertFalse(subscriber[0].getAudioTracks()[0].isEnabled());
    }

    @Test
    public void subscribeAnswersAnErrorForAStreamOutsideItsRooms() {
        // The host is taken from the platform room directly, not from a joined room. The results
        // show that subscribing answers GONE before joining and again after the RoomService is
        // disposed; the OK in between is the join's status.
        Member host = room.wrap().getObservableMembers().getValue()[0];
        roomExpress.subscribeToMemberStream(streamOf(host), audioOnly(), (status, s, r) -> results.add(status));
        join("studio", members -> { }).dispose();
        roomExpress.subscribeToMemberStream(streamOf(host), audioOnly(), (status, s, r) -> results.add(status));
        assertEquals(List.of(RequestStatus.GONE, RequestStatus.OK, RequestStatus.GONE), results);
    }

    @Test
    public void pcastSessionSubscribesPublishesAndStops() {
        PCast pcast = roomExpress.getPCastExpress().getPCast();
        // Start reports OK and then the online callback. The offline callback fires only at stop,
        // as the expected order shows.
        pcast.start("token", (p, status, token) -> results.add(status), p -> results.add("online"), p -> results.add("offline"));
        MediaStream[] stream = new MediaStream[1];
        pcast.subscribe("pcast://studio/ad", (p, status, mediaStream) -> stream[0] = mediaStream);
        assertEquals(1, stream[0].getAudioTracks().length);
        Publisher[] publisher = new Publisher[1];
        pcast.publish("token", stream[0], (p, status, published) -> publisher[0] = published);
        // Subscribing to the publisher's new stream id answers OK while the publisher is live.
        pcast.subscribe(publisher[0].getStreamId(), (p, status, mediaStream) -> results.add(status));
        publisher[0].stop("done");
        assertTrue(publisher[0].hasEnded());
        pcast.stop();
        pcast.subscribe("pcast://studio/ad", (p, status, mediaStream) -> results.add(status));
        // After pcast.stop, a subscribe answers NOT_STARTED.
        assertEquals(List.of(RequestStatus.OK, "online", RequestStatus.OK, "offline", RequestStatus.NOT_STARTED), results);

        String[] log = new String[1];
        pcast.collectLogMessages((p, status, messages) -> log[0] = messages);
        // The log collected after stop still holds the publish line, which pairs the source URI
        // with the new stream id.
        assertTrue(log[0].contains("publish pcast://studio/ad as " + publisher[0].getStreamId()));
    }

    @Test
    public void onlineStatusFollowsTheNetwork() {
        PCastExpress pcastExpress = roomExpress.getPCastExpress();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The broadcast is delivered through the main looper, so idle() has to run before the
        // online status changes.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pcastExpress.getObservableIsOnlineStatus().getValue());
        pcastExpress.waitForOnline(() -> results.add("online"));
        // Once connectivity is back, waitForOnline fires only at that point, not while offline.
        assertTrue(results.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The callback fired exactly once when the connected broadcast arrived.
        assertEquals(List.of("online"), results);

        roomExpress.dispose();
        // dispose unregisters the connectivity receiver, leaving no registered receivers.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void argumentChecks() {
        // These invalid calls throw IllegalArgumentException instead of reporting through a
        // callback.
        assertThrows(IllegalArgumentException.class,
                () -> roomExpress.joinRoom(RoomExpressFactory.createJoinRoomOptionsBuilder().buildJoinRoomOptions(), null));
        assertThrows(IllegalArgumentException.class, () -> roomExpress.getPCastExpress().getPCast().collectLogMessages(null));
        // Null options or a null stream are reported as BAD_REQUEST through the callback rather
        // than thrown, which gives the four BAD_REQUEST entries below.
        roomExpress.joinRoom(null, (status, roomService) -> results.add(status));
        roomExpress.subscribeToMemberStream(null, audioOnly(), (status, s, r) -> results.add(status));
        roomExpress.subscribeToMemberStream(streamOf(room.wrap().getObservableMembers().getValue()[0]), null,
                (status, s, r) -> results.add(status));
        roomExpress.getPCastExpress().subscribe(null, (status, s, r) -> results.add(status));
        assertArrayEquals(new Object[]{RequestStatus.BAD_REQUEST, RequestStatus.BAD_REQUEST, RequestStatus.BAD_REQUEST,
                RequestStatus.BAD_REQUEST}, results.toArray());

        roomExpress.dispose();
        // Once disposed, the RoomExpress refuses further use with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> roomExpress.getPCastExpress());
    }
}
