/*
 * Joins a room through a shared RoomExpress, picks one member whose screen name equals the host,
 * and subscribes to that member's first stream, either audio only or rendered onto a SurfaceView.
 * subscribe works through nested asynchronous callbacks. joinRoom reports the room service, and
 * member selection runs inside that callback. subscribeToMemberStream then reports the subscriber
 * and renderer. Results and failures reach OnSubscribeCallback through a handler on the main
 * looper, except onJoinChannelSuccess, which is called directly on the join callback's thread.
 * stopSubscription releases the three handles a caller kept from those callbacks, and each
 * subscribe also forwards the SDK's log messages to logcat.
 */
package com.example.adcorelibs.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.brameren.common.RequestStatus;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.JoinRoomOptions;
import com.brameren.express.RoomExpress;
import com.brameren.express.RoomExpressFactory;
import com.brameren.express.SubscribeToMemberStreamOptions;
import com.brameren.pcast.AspectRatioMode;
import com.brameren.pcast.PCast;
import com.brameren.pcast.Renderer;
import com.brameren.pcast.RendererOptions;
import com.brameren.pcast.android.AndroidVideoRenderSurface;
import com.brameren.room.Room;
import com.brameren.room.RoomService;
import com.brameren.room.Stream;
import com.brameren.system.Utilities;

import java.io.IOException;

public class PhenixSubscribeComponent {

    private static final String TAG = PhenixSubscribeComponent.class.getSimpleName();
    /**
     * One RoomExpress is shared by every subscribe call; it performs the join and the stream
     * subscription and supplies the PCast used for log collection.
     */
    private final RoomExpress roomExpress;
    /**
     * Bound to the main looper, so runnables posted here run on the Android UI thread whatever
     * thread the SDK callbacks arrive on.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());


    /**
     * Takes an existing RoomExpress rather than creating one; this class never disposes it, since
     * stopSubscription closes only the room service, subscriber and renderer.
     */
    public PhenixSubscribeComponent(RoomExpress roomExpress) {
        Log.d(TAG, "Reusing existing ChannelExpress");
        this.roomExpress = Utilities.requireNonNull(roomExpress);
    }

    /**
     * Starts the join and returns at once; every outcome arrives later through
     * onSubscribeCallback. audioOnly is unboxed, so it must not be null. devicesAndLocation is
     * matched as a substring of member session IDs, and host is compared for equality with each
     * member's screen name.
     */
    public void subscribe(Boolean audioOnly, String roomID, String devicesAndLocation, String host, SurfaceView surfaceView, OnSubscribeCallback onSubscribeCallback) {
        // The same capability string goes into the join options; the audio-only subscription asks
        // for "audio-only" again in its own options.
        String capabilities = audioOnly? "audio-only":"real-time";

        final JoinRoomOptions joinRoomOptions = RoomExpressFactory.createJoinRoomOptionsBuilder()
                .withRoomAlias(roomID)
                .withCapabilities(new String[]{capabilities})
                .buildJoinRoomOptions();

        // The surface wrapper and letterbox options are built before joining but are passed only
        // in the video branch; letterboxing fits the video inside the view without cropping.
        AndroidVideoRenderSurface surface = new AndroidVideoRenderSurface(surfaceView.getHolder());
        RendererOptions rendererOptions = new RendererOptions();
        rendererOptions.aspectRatioMode = AspectRatioMode.LETTERBOX;

        PCast pcast = roomExpress.getPCastExpress().getPCast();
        // For each batch with OK status, the text is split on newlines and each line is logged
        // under "TestFullLog"; batches with any other status are dropped. The collector is
        // registered again on every subscribe call.
        pcast.collectLogMessages(new PCast.LogMessageCollectionCallback() {
            @Override
            public void onEvent(PCast pCast, RequestStatus requestStatus, String s) {
                if (requestStatus != RequestStatus.OK) {
                    return;
                } else {
                    String[] logs = s.split("\n");
                    for (String s_str : logs) {
                        Log.d("TestFullLog", s_str);

                    }
                }
            }
        });


        // On OK the room service goes to the caller before any member is chosen, so the caller
        // already holds it when a later step fails.
        roomExpress.joinRoom(joinRoomOptions, (requestStatus, roomService) -> {

            if (requestStatus == RequestStatus.OK) {
                onSubscribeCallback.onJoinChannelSuccess(roomService);
                // The active room is read once, but its member array is fetched again from the
                // observable at each use below.
                Room room = roomService.getObservableActiveRoom().getValue();

                String sessionId;

                int roomSize = room.getObservableMembers().getValue().length;
                // -1 means no member has passed a rule yet; both the loop and the fallback below
                // test for it.
                int selectedIndex = -1;

                Log.d("Test123456", room.getObservableMembers().getValue().length+"");
                // Each member is tested against four rules in turn: devicesAndLocation, then three
                // region substrings. The host screen name must also match. The first member that
                // matches devicesAndLocation wins; failing that, the first that matches a region.
                // For example, if member 0 is in "asia-east" and member 1 matches
                // devicesAndLocation, member 1 is chosen.
                for(int i = 0; i < roomSize; i++){
                    // The location and region rules use contains on this ID, so a match anywhere
                    // inside it counts.
                    sessionId = room.getObservableMembers().getValue()[i].getSessionId();

                    Log.d("Test123456", "Memeber "+(i+1)+" SessionId: "+sessionId);
                    Log.d("Test123456", "Memeber "+(i+1)+" ScreenName: "+room.getObservableMembers().getValue()[i].getObservableScreenName().getValue());
                    // Replaces the current choice only when nothing is chosen yet or the chosen
                    // member's session ID lacks devicesAndLocation; that lets a later
                    // devicesAndLocation match override an earlier region match but not an earlier
                    // devicesAndLocation match.
                    if((selectedIndex<0 || !room.getObservableMembers().getValue()[selectedIndex].getSessionId().contains(devicesAndLocation)) && sessionId.contains(devicesAndLocation) &&
                            room.getObservableMembers().getValue()[i].getObservableScreenName().getValue().equals(host)){
                        selectedIndex = i;
                    }
                    // The three region rules run only while nothing is chosen. Once any member is
                    // picked, later members can change the choice only through the
                    // devicesAndLocation rule. Within one member, the first region hit stops the
                    // rest.
                    if(selectedIndex<0 && sessionId.contains("asia-east") &&
                            room.getObservableMembers().getValue()[i].getObservableScreenName().getValue().equals(host)){
                        selectedIndex = i;
                    }
                    if(selectedIndex<0 && sessionId.contains("asia-southeast") &&
                            room.getObservableMembers().getValue()[i].getObservableScreenName().getValue().equals(host)){
                        selectedIndex = i;
                    }
                    if(selectedIndex<0 && sessionId.contains("asia-northeast") &&
                            room.getObservableMembers().getValue()[i].getObservableScreenName().getValue().equals(host)){
                        selectedIndex = i;
                    }
                }
                Log.d("Test123456", selectedIndex+"");

                // If no member matches, the first member is used. An empty room, or a member with
                // no streams, is handled below.
                if(selectedIndex < 0)selectedIndex = 0;

                // roomSize > 0 is tested first, and && short-circuits, so index 0 is never read
                // from an empty member array.
                if(roomSize > 0 && room.getObservableMembers().getValue()[selectedIndex].getObservableStreams().getValue().length > 0) {
                    // Only the member's first stream is used; any further streams are ignored.
                    Stream selectedStream = room.getObservableMembers().getValue()[selectedIndex].getObservableStreams().getValue()[0];

                    // The audio-only path asks for an audio-only renderer, so the surface and
                    // renderer options are not passed here.
                    if (audioOnly) {
                        final SubscribeToMemberStreamOptions subscribeOptions = RoomExpressFactory.createSubscribeToMemberStreamOptionsBuilder()
                                .withAudioOnlyRenderer()
                                .withCapabilities(new String[]{"audio-only"})
                                .buildSubscribeToMemberStreamOptions();
                        Log.d("Test123456", "Go to subscribe");
                        // The result callback moves to the main thread before checking the status.
                        // On failure the error is posted to the main looper once more, so onError
                        // runs in a later message; on OK, onSubscribeSuccess runs in this one. A
                        // subscribe failure is also wrapped as JoinChannelException, carrying the
                        // subscribe status.
                        roomExpress.subscribeToMemberStream(selectedStream, subscribeOptions, (requestStatus1, expressSubscriber, renderer) -> {


                            mainThreadHandler.post(() -> {
                                if (requestStatus1 != RequestStatus.OK) {
                                    Log.d("Test123456", "Error");
                                    mainThreadHandler.post(() -> onSubscribeCallback.onError(new SubscribeException.JoinChannelException(requestStatus1)));
                                    return;
                                }else{
                                    Log.d("Test123456", "Success");
                                    onSubscribeCallback.onSubscribeSuccess(expressSubscriber, renderer);
                                }
                            });

                        });
                    } else {
                        // The video path renders through the wrapper around the SurfaceView's
                        // holder, using the letterbox options.
                        final SubscribeToMemberStreamOptions subscribeOptions = RoomExpressFactory.createSubscribeToMemberStreamOptionsBuilder()
                                .withRenderer(surface)
                                .withRendererOptions(rendererOptions)
                                .buildSubscribeToMemberStreamOptions();

                        Log.d("Test123456", "Go to subscribe");
                        // Status handling matches the audio-only path: errors are posted twice
                        // over and success is delivered in the first posted message.
                        roomExpress.subscribeToMemberStream(selectedStream, subscribeOptions, (requestStatus1, expressSubscriber, renderer) -> {


                            mainThreadHandler.post(() -> {
                                if (requestStatus1 != RequestStatus.OK) {
                                    Log.d("Test123456", "Error");
                                    mainThreadHandler.post(() -> onSubscribeCallback.onError(new SubscribeException.JoinChannelException(requestStatus1)));
                                    return;
                                } else {
                                    Log.d("Test123456", "Success");
                                    onSubscribeCallback.onSubscribeSuccess(expressSubscriber, renderer);
                                }
                            });

                        });
                    }
                }else{
                    // An empty room, or a chosen member with no streams, is reported through onError
                    // with NO_STREAM_PLAYING.
                    mainThreadHandler.post(() -> onSubscribeCallback.onError(new SubscribeException.JoinChannelException(RequestStatus.NO_STREAM_PLAYING)));
                }

            } else {
                // A failed join reports its own status as JoinChannelException, and
                // onJoinChannelSuccess is not called in that case.
                mainThreadHandler.post(() -> onSubscribeCallback.onError(new SubscribeException.JoinChannelException(requestStatus)));
            }
        });
    }

    /**
     * Releases the renderer, then the subscriber, then the room service, skipping each null
     * argument, so it accepts whatever the callbacks delivered. An IOException from close is
     * printed and not rethrown.
     */
    public void stopSubscription(RoomService roomService, ExpressSubscriber subscriber, Renderer renderer){
        if (renderer != null) {
            renderer.stop();
        }
        if (subscriber != null) {
            subscriber.stop();
        }
        if (roomService != null) {
            try {
                roomService.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("TEST123456", "complete stop subscription");

    }

}
