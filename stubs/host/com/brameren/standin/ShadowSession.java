/*
 * Stand-in for the streaming SDK's native core: the PCast session behind each PCastExpress,
 * and its online status, fed by the NetworkConnectionStatus the stand-in creates for it.
 */
package com.brameren.standin;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.environment.JavaObject;
import com.brameren.express.PCastExpress;
import com.brameren.express.PublishOptions;
import com.brameren.express.PublishRemoteOptions;
import com.brameren.express.SubscribeOptions;
import com.brameren.network.NetworkConnectionType;
import com.brameren.pcast.MediaStream;
import com.brameren.pcast.MediaType;
import com.brameren.pcast.PCast;
import com.brameren.pcast.PCastInitializeOptions;
import com.brameren.pcast.Publisher;
import com.brameren.pcast.SourceDeviceInfo;
import com.brameren.pcast.UserMediaOptions;
import com.brameren.room.StreamType;
import com.brameren.room.TrackState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShadowSession {
    private ShadowSession() {
    }

    /**
     * Behind a RoomExpress and its PCastExpress: the platform of its backend URI and one session.
     * Released with them, it disposes the NetworkConnectionStatus it created.
     */
    static final class ExpressModel implements Handles.Released {
        final Map<String, Object> options;
        final StreamingPlatform platform;
        final SessionModel session;
        final Subject<Boolean> online = new Subject<>();
        final List<PCastExpress.WaitForOnlineCallback> waiters = new CopyOnWriteArrayList<>();
        final List<ShadowRooms.RoomServiceModel> services = new CopyOnWriteArrayList<>();
        final PCastExpress pcastExpress;
        final JavaObject networkStatus;

        ExpressModel(Map<String, Object> options) {
            this.options = options;
            platform = StreamingPlatform.at((String) options.get("backendUri"));
            session = new SessionModel(platform);
            pcastExpress = Handles.wrap(PCastExpress.class, this);
            Class<? extends JavaObject> statusType = ReflectionHelpers
                    .loadClass(getClass().getClassLoader(), "com.brameren.os.event.android.NetworkConnectionStatus")
                    .asSubclass(JavaObject.class);
            networkStatus = Handles.wrap(statusType, this);
            ReflectionHelpers.callInstanceMethod(networkStatus, "refreshStatusNow");
        }

        @Override
        public void released() {
            networkStatus.dispose();
        }

        void setOnline(boolean value) {
            online.set(value);
            if (value) {
                for (PCastExpress.WaitForOnlineCallback waiter : waiters) {
                    waiters.remove(waiter);
                    waiter.onEvent();
                }
            }
        }
    }

    /** A PCast session: whether it runs, and the lines this stand-in logged for it. */
    static final class SessionModel {
        final StreamingPlatform platform;
        final String sessionId = "session-" + StreamingPlatform.IDS.getAndIncrement();
        final List<String> log = new CopyOnWriteArrayList<>();
        final PCast wrapper;
        volatile boolean started = true;
        PCast.OfflineCallback offlineCallback;

        SessionModel(StreamingPlatform platform) {
            this.platform = platform;
            wrapper = Handles.wrap(PCast.class, this);
        }

        void log(String line) {
            log.add(sessionId + " " + line);
        }
    }

    @Implements(value = PCastExpress.class, isInAndroidSdk = false)
    public static class ShadowPCastExpress {
        @RealObject
        private PCastExpress real;

        private ExpressModel model() {
            return Handles.state(real);
        }

        @Implementation
        protected Observable<Boolean> getObservableIsOnlineStatusNative() {
            return Handles.observable(model().online);
        }

        @Implementation
        protected PCast getPCastNative() {
            return model().session.wrapper;
        }

        // No factory hands out UserMediaOptions or the publish and subscribe options below, so
        // only null options reach these natives.
        @Implementation
        protected void getUserMediaNative(UserMediaOptions userMediaOptions, PCastExpress.GetUserMediaCallback callback) {
            callback.onEvent(RequestStatus.BAD_REQUEST, null);
        }

        @Implementation
        protected void publishNative(PublishOptions publishOptions, PCastExpress.PublishCallback callback) {
            callback.onEvent(RequestStatus.BAD_REQUEST, null);
        }

        @Implementation
        protected void publishNative(PublishOptions publishOptions, PCastExpress.PublishWithPreviewCallback callback) {
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
        }

        @Implementation
        protected void publishRemoteNative(PublishRemoteOptions options, PCastExpress.PublishCallback callback) {
            callback.onEvent(RequestStatus.BAD_REQUEST, null);
        }

        @Implementation
        protected void subscribeNative(SubscribeOptions subscribeOptions, PCastExpress.SubscribeCallback callback) {
            callback.onEvent(RequestStatus.BAD_REQUEST, null, null);
        }

        @Implementation
        protected void waitForOnlineNative(PCastExpress.WaitForOnlineCallback callback) {
            ExpressModel model = model();
            if (Boolean.TRUE.equals(model.online.get())) {
                callback.onEvent();
            } else {
                model.waiters.add(callback);
            }
        }
    }

    @Implements(value = PCast.class, isInAndroidSdk = false)
    public static class ShadowPCast {
        @RealObject
        private PCast real;

        private SessionModel session() {
            return Handles.state(real);
        }

        @Implementation
        protected String getSessionIdNative() {
            return session().sessionId;
        }

        @Implementation
        protected void initializeNative(PCastInitializeOptions options) {
            session().log("initialize");
        }

        @Implementation
        protected void shutdownNative() {
            SessionModel session = session();
            session.started = false;
            session.log("shutdown");
        }

        @Implementation
        protected void startNative(String authenticationToken, PCast.AuthenticationCallback authenticationCallback,
                                   PCast.OnlineCallback onlineCallback, PCast.OfflineCallback offlineCallback) {
            SessionModel session = session();
            session.started = true;
            session.offlineCallback = offlineCallback;
            session.log("start");
            authenticationCallback.onEvent(real, RequestStatus.OK, authenticationToken);
            if (onlineCallback != null) {
                onlineCallback.onEvent(real);
            }
        }

        @Implementation
        protected void stopNative() {
            SessionModel session = session();
            session.started = false;
            session.log("stop");
            if (session.offlineCallback != null) {
                session.offlineCallback.onEvent(real);
            }
        }

        /** The stand-in has no capture devices. */
        @Implementation
        protected void enumerateSourceDevicesNative(PCast.EnumerateSourceDevicesCallback callback, MediaType mediaType) {
            callback.onEvent(real, new SourceDeviceInfo[0]);
        }

        @Implementation
        protected void publishNative(String streamToken, MediaStream mediaStreamToPublish,
                                     PCast.PublishCallback publishCallback, String[] traceIds) {
            ShadowMedia.Subscription subscription = Handles.state(mediaStreamToPublish);
            publish(subscription.stream, publishCallback);
        }

        @Implementation
        protected void publishRemoteNative(String streamToken, String connectUri,
                                           PCast.PublishCallback publishCallback, String[] traceIds) {
            publish(new StreamingPlatform.StreamModel(connectUri, StreamType.USER, TrackState.ENABLED, TrackState.ENABLED),
                    publishCallback);
        }

        private void publish(StreamingPlatform.StreamModel stream, PCast.PublishCallback callback) {
            SessionModel session = session();
            if (!session.started) {
                callback.onEvent(real, RequestStatus.NOT_STARTED, null);
                return;
            }
            String streamId = "stream-" + StreamingPlatform.IDS.getAndIncrement();
            session.platform.published.put(streamId, stream);
            session.log("publish " + stream.uri + " as " + streamId);
            callback.onEvent(real, RequestStatus.OK, Handles.wrap(Publisher.class, new ShadowMedia.PublisherModel(session, streamId)));
        }

        /** The stand-in issues no tokens: a stream token here is a stream's URI or a published stream's id. */
        @Implementation
        protected void subscribeNative(String streamToken, PCast.SubscribeCallback subscribeCallback) {
            SessionModel session = session();
            StreamingPlatform.StreamModel stream = session.platform.findStream(streamToken);
            RequestStatus status = !session.started ? RequestStatus.NOT_STARTED
                    : stream == null ? RequestStatus.GONE : RequestStatus.OK;
            session.log("subscribe " + streamToken + " " + status);
            if (status != RequestStatus.OK) {
                subscribeCallback.onEvent(real, status, null);
                return;
            }
            ShadowMedia.Subscription subscription = new ShadowMedia.Subscription(stream, false);
            MediaStream mediaStream = Handles.wrap(MediaStream.class, subscription);
            subscription.mediaStream = mediaStream;
            subscribeCallback.onEvent(real, RequestStatus.OK, mediaStream);
        }

        @Implementation
        protected void collectLogMessagesNative(PCast.LogMessageCollectionCallback callback) {
            callback.onEvent(real, RequestStatus.OK, String.join("\n", session().log));
        }
    }

    @Implements(className = "com.brameren.os.event.android.NetworkConnectionStatus", isInAndroidSdk = false)
    public static class ShadowNetworkConnectionStatus {
        @RealObject
        private Object real;

        @Implementation
        protected void networkConnectionTypeChanged(NetworkConnectionType networkConnectionType) {
            ExpressModel model = Handles.state((JavaObject) real);
            model.session.log("network " + networkConnectionType);
            model.setOnline(networkConnectionType != NetworkConnectionType.NOT_CONNECTED);
        }
    }
}
