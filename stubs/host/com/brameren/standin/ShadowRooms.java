/*
 * Stand-in for the streaming SDK's native core: RoomExpress (joining rooms, subscribing to
 * member streams), RoomService and the room, member and stream models, acting on the
 * StreamingPlatform of the express's backend URI.
 */
package com.brameren.standin;

import com.brameren.common.Observable;
import com.brameren.common.RequestStatus;
import com.brameren.express.ExpressSubscriber;
import com.brameren.express.JoinRoomOptions;
import com.brameren.express.PCastExpress;
import com.brameren.express.RoomExpress;
import com.brameren.express.SubscribeToMemberStreamOptions;
import com.brameren.pcast.Renderer;
import com.brameren.pcast.VideoRenderSurface;
import com.brameren.room.ImmutableRoom;
import com.brameren.room.Member;
import com.brameren.room.MemberRole;
import com.brameren.room.MemberState;
import com.brameren.room.Room;
import com.brameren.room.RoomService;
import com.brameren.room.RoomType;
import com.brameren.room.Stream;
import com.brameren.room.StreamType;
import com.brameren.room.TrackState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public final class ShadowRooms {
    private ShadowRooms() {
    }

    /** Behind a RoomService: this client's membership of one room at a time. */
    static final class RoomServiceModel implements Handles.Released {
        final ShadowSession.ExpressModel express;
        final Subject<Room> activeRoom = new Subject<>();
        final RoomExpress.MembersChangedCallback watcher;
        StreamingPlatform.MemberModel self;

        RoomServiceModel(ShadowSession.ExpressModel express, StreamingPlatform.MemberModel self,
                         RoomExpress.MembersChangedCallback watcher) {
            this.express = express;
            this.watcher = watcher;
            express.services.add(this);
            join(self);
        }

        StreamingPlatform.RoomModel room() {
            return self.room.all.contains(self) ? self.room : null;
        }

        void join(StreamingPlatform.MemberModel member) {
            leave();
            self = member;
            if (watcher != null) {
                member.room.watchers.add(watcher);
            }
            activeRoom.set(member.room.wrap());
            express.session.log("joinRoom " + member.room.alias.get() + " as " + member.sessionId);
        }

        void leave() {
            StreamingPlatform.RoomModel room = self == null ? null : room();
            if (room != null) {
                room.watchers.remove(watcher);
                room.remove(self);
                activeRoom.set(null);
                express.session.log("leaveRoom " + room.alias.get());
            }
        }

        /** A closed or disposed RoomService leaves its room. */
        @Override
        public void released() {
            leave();
            express.services.remove(this);
        }

        /** The member of the active room who shares the stream, or null. */
        StreamingPlatform.MemberModel sharing(StreamingPlatform.StreamModel stream) {
            StreamingPlatform.RoomModel room = room();
            if (room != null) {
                for (StreamingPlatform.MemberModel member : room.all) {
                    for (Stream memberStream : member.streams.get()) {
                        if (Handles.state(memberStream) == stream) {
                            return member;
                        }
                    }
                }
            }
            return null;
        }
    }

    @Implements(value = RoomExpress.class, isInAndroidSdk = false)
    public static class ShadowRoomExpress {
        @RealObject
        private RoomExpress real;

        private ShadowSession.ExpressModel express() {
            return Handles.state(real);
        }

        /** Joins the room by id or alias; the joining member is audience unless the options give a role. */
        @Implementation
        protected void joinRoomNative(JoinRoomOptions joinRoomOptions, RoomExpress.JoinRoomCallback joinRoomCallback,
                                      RoomExpress.MembersChangedCallback membersChangedCallback) {
            if (joinRoomOptions == null) {
                joinRoomCallback.onEvent(RequestStatus.BAD_REQUEST, null);
                return;
            }
            ShadowSession.ExpressModel express = express();
            Map<String, Object> options = ShadowBuilders.options(joinRoomOptions);
            StreamingPlatform.RoomModel room = options.get("roomId") != null
                    ? express.platform.rooms.get(options.get("roomId"))
                    : express.platform.roomByAlias((String) options.get("roomAlias"));
            if (room == null) {
                express.session.log("joinRoom " + options.get("roomAlias") + " " + RequestStatus.GONE);
                joinRoomCallback.onEvent(RequestStatus.GONE, null);
                return;
            }
            String screenName = (String) options.get("screenName");
            MemberRole role = (MemberRole) options.get("role");
            Stream[] streams = (Stream[]) options.get("streams");
            StreamingPlatform.MemberModel self = room.addMember(express.session.sessionId,
                    screenName == null ? "" : screenName, role == null ? MemberRole.AUDIENCE : role,
                    streams == null ? new Stream[0] : streams);
            RoomServiceModel service = new RoomServiceModel(express, self, membersChangedCallback);
            joinRoomCallback.onEvent(RequestStatus.OK, Handles.wrap(RoomService.class, service));
        }

        /** Answers OK only for a stream that a member of a room this express is in shares. */
        @Implementation
        protected void subscribeToMemberStreamNative(Stream memberStream, SubscribeToMemberStreamOptions options,
                                                     PCastExpress.SubscribeCallback callback) {
            ShadowSession.ExpressModel express = express();
            StreamingPlatform.StreamModel stream = Handles.state(memberStream);
            StreamingPlatform.MemberModel member = null;
            for (RoomServiceModel service : express.services) {
                member = member == null ? service.sharing(stream) : member;
            }
            express.session.log("subscribeToMemberStream " + (member == null ? null : member.sessionId + " "
                    + member.screenName.get() + " " + stream.uri) + " " + (member == null ? RequestStatus.GONE : RequestStatus.OK));
            if (member == null) {
                callback.onEvent(RequestStatus.GONE, null, null);
                return;
            }
            Map<String, Object> values = ShadowBuilders.options(options);
            String[] capabilities = (String[]) values.get("capabilities");
            ShadowMedia.Subscription subscription = new ShadowMedia.Subscription(stream,
                    capabilities != null && Arrays.asList(capabilities).contains("audio-only"));
            ShadowMedia.RendererModel renderer = subscription.createRenderer();
            VideoRenderSurface surface = (VideoRenderSurface) values.get("renderer");
            renderer.surface = surface == null ? null : surface.getSurface();
            renderer.started = true;
            callback.onEvent(RequestStatus.OK, Handles.wrap(ExpressSubscriber.class, subscription),
                    Handles.wrap(Renderer.class, renderer));
        }

        @Implementation
        protected PCastExpress getPCastExpressNative() {
            return express().pcastExpress;
        }
    }

    @Implements(value = RoomService.class, isInAndroidSdk = false)
    public static class ShadowRoomService {
        @RealObject
        private RoomService real;

        private RoomServiceModel service() {
            return Handles.state(real);
        }

        @Implementation
        protected Member getSelfNative() {
            return service().self.wrapper;
        }

        @Implementation
        protected Observable<Room> getObservableActiveRoomNative() {
            return Handles.observable(service().activeRoom);
        }

        @Implementation
        protected void getRoomInfoNative(String roomId, String roomPin, RoomService.GetRoomInfoCallback callback) {
            StreamingPlatform.RoomModel room = service().express.platform.rooms.get(String.valueOf(roomId));
            callback.onEvent(real, room == null ? RequestStatus.GONE : RequestStatus.OK, room == null ? null : room.wrap());
        }

        /** Moves this client, with its screen name and role, to the room with that id. */
        @Implementation
        protected void joinRoomNative(String roomId, String roomPin, RoomService.JoinRoomCallback callback) {
            RoomServiceModel service = service();
            StreamingPlatform.RoomModel room = service.express.platform.rooms.get(String.valueOf(roomId));
            if (room == null) {
                callback.onEvent(real, RequestStatus.GONE, null);
                return;
            }
            StreamingPlatform.MemberModel self = service.self;
            service.join(room.addMember(self.sessionId, self.screenName.get(), self.role.get(), self.streams.get()));
            callback.onEvent(real, RequestStatus.OK, service.activeRoom.get());
        }

        @Implementation
        protected void leaveRoomNative(RoomService.LeaveRoomCallback callback) {
            service().leave();
            callback.onEvent(real, RequestStatus.OK);
        }

        /** Removes the active room from the platform, with everyone in it. */
        @Implementation
        protected void destroyRoomNative(RoomService.DestroyRoomCallback callback) {
            RoomServiceModel service = service();
            StreamingPlatform.RoomModel room = service.room();
            if (room == null) {
                callback.onEvent(real, RequestStatus.GONE);
                return;
            }
            service.leave();
            service.express.platform.rooms.remove(room.id);
            room.all.clear();
            room.refresh();
            service.express.session.log("destroyRoom " + room.alias.get());
            callback.onEvent(real, RequestStatus.OK);
        }

        @Implementation
        protected Stream createStreamNative(String streamUri, StreamType streamType,
                                            TrackState audioSourceType, TrackState videoSourceType) {
            return StreamingPlatform.stream(streamUri, streamType, audioSourceType, videoSourceType);
        }
    }

    @Implements(value = ImmutableRoom.class, isInAndroidSdk = false)
    public static class ShadowImmutableRoom {
        @RealObject
        private ImmutableRoom real;

        StreamingPlatform.RoomModel room() {
            return Handles.state(real);
        }

        @Implementation
        protected String getRoomIdNative() {
            return room().id;
        }

        @Implementation
        protected Observable<String> getObservableAliasNative() {
            return Handles.observable(room().alias);
        }

        @Implementation
        protected Observable<String> getObservableNameNative() {
            return Handles.observable(room().name);
        }

        @Implementation
        protected Observable<String> getObservableDescriptionNative() {
            return Handles.observable(room().description);
        }

        @Implementation
        protected Observable<RoomType> getObservableTypeNative() {
            return Handles.observable(room().type);
        }

        @Implementation
        protected Observable<Member[]> getObservableMembersNative() {
            return Handles.observable(room().members);
        }

        @Implementation
        protected Observable<String> getObservableBridgeIdNative() {
            return Handles.observable(room().bridgeId);
        }

        @Implementation
        protected Observable<String> getObservablePinNative() {
            return Handles.observable(room().pin);
        }

        @Implementation
        protected Observable<Long> getObservableEstimatedSizeNative() {
            return Handles.observable(room().estimatedSize);
        }
    }

    @Implements(value = Room.class, isInAndroidSdk = false)
    public static class ShadowRoom extends ShadowImmutableRoom {
        /** Publishes the room's changed values: the member list is made anew and watchers hear it. */
        @Implementation
        protected void commitChangesNative(Room.CommitCallback commitCallback) {
            room().refresh();
            commitCallback.onEvent(RequestStatus.OK, "committed");
        }

        @Implementation
        protected void reloadNative() {
            room().refresh();
        }
    }

    @Implements(value = Member.class, isInAndroidSdk = false)
    public static class ShadowMember {
        @RealObject
        private Member real;

        private StreamingPlatform.MemberModel member() {
            return Handles.state(real);
        }

        @Implementation
        protected String getSessionIdNative() {
            return member().sessionId;
        }

        @Implementation
        protected Observable<MemberState> getObservableStateNative() {
            return Handles.observable(member().state);
        }

        @Implementation
        protected Observable<String> getObservableScreenNameNative() {
            return Handles.observable(member().screenName);
        }

        @Implementation
        protected Observable<MemberRole> getObservableRoleNative() {
            return Handles.observable(member().role);
        }

        @Implementation
        protected Observable<Stream[]> getObservableStreamsNative() {
            return Handles.observable(member().streams);
        }

        @Implementation
        protected Observable<Date> getObservableLastUpdateNative() {
            return Handles.observable(member().lastUpdate);
        }

        /** Publishes the member's changed values to its room. */
        @Implementation
        protected void commitChangesNative(Member.CommitCallback commitCallback) {
            StreamingPlatform.MemberModel member = member();
            member.lastUpdate.set(new Date());
            member.room.refresh();
            commitCallback.onEvent(RequestStatus.OK, "committed");
        }

        @Implementation
        protected void reloadNative() {
            member().room.refresh();
        }
    }

    @Implements(value = Stream.class, isInAndroidSdk = false)
    public static class ShadowStream {
        @RealObject
        private Stream real;

        private StreamingPlatform.StreamModel stream() {
            return Handles.state(real);
        }

        @Implementation
        protected String getStreamUriNative() {
            return stream().uri;
        }

        @Implementation
        protected StreamType getStreamTypeNative() {
            return stream().type;
        }

        @Implementation
        protected Observable<TrackState> getObservableAudioStateNative() {
            return Handles.observable(stream().audio);
        }

        @Implementation
        protected Observable<TrackState> getObservableVideoStateNative() {
            return Handles.observable(stream().video);
        }
    }
}
