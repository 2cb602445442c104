/*
 * Joins a room through a shared RoomExpress and picks the first member whose session ID names one
 * of three Asian regions and whose screen name equals the host. It then subscribes to that
 * member's first stream. Join, member choice and subscription run as nested asynchronous
 * callbacks. Success and failure reach OnSubscribeCallback through a handler on the main looper,
 * except onJoinChannelSuccess, which is called on the join callback's thread. stopSubscription
 * releases the room service, subscriber and renderer that the caller kept.
 */
package com.example.rthk_flutter_app.subscribe;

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
import com.brameren.pcast.Renderer;
import com.brameren.pcast.RendererOptions;
import com.brameren.room.Room;
import com.brameren.room.RoomService;
import com.brameren.room.Stream;
import com.brameren.system.Utilities;

import java.io.IOException;

public class PhenixSubscribeComponent {

    private static final String TAG = PhenixSubscribeComponent.class.getSimpleName();
    /**
     * One RoomExpress is shared by every subscribe call and is never disposed by this class.
     */
    private final RoomExpress roomExpress;
    /**
     * Bound to the main looper, so runnables posted here run on the Android UI thread whatever
     * thread the SDK callbacks arrive on.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());


    public PhenixSubscribeComponent(RoomExpress roomExpress) {
        Log.d(TAG, "Reusing existing ChannelExpress");
        this.roomExpress = Utilities.requireNonNull(roomExpress);
    }

    /**
     * Starts the join and returns at once; every outcome arrives later through
     * onSubscribeCallback. audioOnly is unboxed, so it must not be null.
     */
    public void subscribe(Boolean audioOnly, String roomID, String host, SurfaceView surfaceView, OnSubscribeCallback onSubscribeCallback) {
        String capabilities = audioOnly? "audio-only":"real-time";

        final JoinRoomOptions joinRoomOptions = RoomExpressFactory.createJoinRoomOptionsBuilder()
                .withRoomAlias(roomID)
                .withCapabilities(new String[]{capabilities})
                .buildJoinRoomOptions();


        // Prepared before joining for the video path; letterboxing fits the video inside the view
        // without cropping.
        RendererOptions rendererOptions = new RendererOptions();
        rendererOptions.aspectRatioMode = AspectRatioMode.LETTERBOX;


        // On OK the room service goes to the caller before any member is chosen, so the caller
        // already holds it when a later step fails.
        roomExpress.joinRoom(joinRoomOptions, (requestStatus, roomService) -> {

            if (requestStatus == RequestStatus.OK) {
                onSubscribeCallback.onJoinChannelSuccess(roomService);
                Room room = roomService.getObservableActiveRoom().getValue();


                int roomSize = room.getObservableMembers().getValue().length;
                int selectedIndex = -1;
                String sessionId;
                String screenName;

                Log.d("Test123456", room.getObservableMembers().getValue().length+"");
                // The loop stops at the first match, so member order decides. For example,
                // host-named members in asia-northeast and then asia-east give index 0.
                for(int i = 0; i < roomSize; i++){
                    sessionId = room.getObservableMembers().getValue()[i].getSessionId();
                    screenName = room.getObservableMembers().getValue()[i].getObservableScreenName().getValue();

                    Log.d("Test123456", "Memeber "+(i+1)+" SessionId: "+sessionId);
                    Log.d("Test123456", "Memeber "+(i+1)+" ScreenName: "+screenName);
                    // Region names are matched as substrings anywhere in the session ID, and the
                    // three regions have equal priority.
                    if((sessionId.contains("asia-east") && screenName.equals(host)) ||
                            (sessionId.contains("asia-southeast") && screenName.equals(host)) ||
                            (sessionId.contains("asia-northeast") && screenName.equals(host))){
                        selectedIndex = i;
                        break;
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

                    if (audioOnly) {
                        final SubscribeToMemberStreamOptions subscribeOptions = RoomExpressFactory.createSubscribeToMemberStreamOptionsBuilder()
                                .withAudioOnlyRenderer()
                                .withCapabilities(new String[]{"audio-only"})
                                .buildSubscribeToMemberStreamOptions();

                        // On failure the error is posted to the main looper a second time, so
                        // onError runs in a later message; on OK, onSubscribeSuccess runs in the
                        // first posted message.
                        roomExpress.subscribeToMemberStream(selectedStream, subscribeOptions, (requestStatus1, expressSubscriber, renderer) -> {


                            mainThreadHandler.post(() -> {
                                if (requestStatus1 != RequestStatus.OK) {
                                    mainThreadHandler.post(() -> onSubscribeCallback.onError(new SubscribeException.JoinChannelException(requestStatus1)));
                                    return;
                                }else{
                                    onSubscribeCallback.onSubscribeSuccess(expressSubscriber, renderer);
                                }
                            });

                        });
                    } else {
                        // The video path's options carry only the letterbox renderer options.
                        final SubscribeToMemberStreamOptions subscribeOptions = RoomExpressFactory.createSubscribeToMemberStreamOptionsBuilder()
                                .withRendererOptions(rendererOptions)
                                .buildSubscribeToMemberStreamOptions();

                        // Status handling matches the audio-only path, with the subscribe status
                        // wrapped as JoinChannelException.
                        roomExpress.subscribeToMemberStream(selectedStream, subscribeOptions, (requestStatus1, expressSubscriber, renderer) -> {

                            mainThreadHandler.post(() -> {
                                if (requestStatus1 != RequestStatus.OK) {
                                    mainThreadHandler.post(() -> onSubscribeCallback.onError(new SubscribeException.JoinChannelException(requestStatus1)));
                                } else {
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
                // A failed join reports its own status, and onJoinChannelSuccess is not called in
                // that case.
                mainThreadHandler.post(() -> onSubscribeCallback.onError(new SubscribeException.JoinChannelException(requestStatus)));
            }
        });
    }

    /**
     * Releases the renderer, then the subscriber, then the room service, skipping each null
     * argument. An IOException from close is printed and not rethrown.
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
    }

}
