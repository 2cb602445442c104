/*
 * Stand-in for the streaming platform behind a backend URI (a server that commands other
 * machines, not rebuilt): rooms by alias and id, their members and the members' streams, all
 * in memory. The SDK stand-in's shadows act on it; the host side (a test, the example: the
 * broadcaster's part) puts members with streams into a room through room(...).addMember(...).
 */
package com.brameren.standin;

import com.brameren.express.RoomExpress;
import com.brameren.room.Member;
import com.brameren.room.MemberRole;
import com.brameren.room.MemberState;
import com.brameren.room.Room;
import com.brameren.room.RoomType;
import com.brameren.room.Stream;
import com.brameren.room.StreamType;
import com.brameren.room.TrackState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class StreamingPlatform {
    private static final Map<String, StreamingPlatform> PLATFORMS = new ConcurrentHashMap<>();
    static final AtomicLong IDS = new AtomicLong(1);

    final Map<String, RoomModel> rooms = new ConcurrentHashMap<>();
    /** Streams published through a PCast session, by stream id. */
    final Map<String, StreamModel> published = new ConcurrentHashMap<>();

    private StreamingPlatform() {
    }

    /** The platform behind a backend URI. */
    public static StreamingPlatform at(String backendUri) {
        return PLATFORMS.computeIfAbsent(String.valueOf(backendUri), uri -> new StreamingPlatform());
    }

    /** The room with this alias, created when there is none. */
    public RoomModel room(String alias) {
        RoomModel room = roomByAlias(alias);
        if (room == null) {
            room = new RoomModel(this, "room-" + IDS.getAndIncrement(), alias);
            rooms.put(room.id, room);
        }
        return room;
    }

    RoomModel roomByAlias(String alias) {
        for (RoomModel room : rooms.values()) {
            if (room.alias.get().equals(alias)) {
                return room;
            }
        }
        return null;
    }

    /** A stream that a member can share, for the host side's members. */
    public static Stream stream(String uri, StreamType type, TrackState audio, TrackState video) {
        return new StreamModel(uri, type, audio, video).wrapper;
    }

    /** The stream with this URI, among the rooms' members and the published streams. */
    StreamModel findStream(String uri) {
        if (published.containsKey(uri)) {
            return published.get(uri);
        }
        for (RoomModel room : rooms.values()) {
            for (MemberModel member : room.all) {
                for (Stream stream : member.streams.get()) {
                    StreamModel model = Handles.state(stream);
                    if (model != null && model.uri.equals(uri)) {
                        return model;
                    }
                }
            }
        }
        return null;
    }

    /** Forgets every platform and handle, for a host that starts again (a new test). */
    public static void reset() {
        PLATFORMS.clear();
        Handles.reset();
    }

    public static final class RoomModel {
        final StreamingPlatform platform;
        final String id;
        final Subject<String> alias;
        final Subject<String> name;
        final Subject<String> description = new Subject<>("");
        final Subject<RoomType> type = new Subject<>();
        final Subject<Member[]> members = new Subject<>(new Member[0]);
        final Subject<String> bridgeId = new Subject<>("");
        final Subject<String> pin = new Subject<>("");
        final Subject<Long> estimatedSize = new Subject<>(0L);
        final List<MemberModel> all = new CopyOnWriteArrayList<>();
        final List<RoomExpress.MembersChangedCallback> watchers = new CopyOnWriteArrayList<>();

        RoomModel(StreamingPlatform platform, String id, String alias) {
            this.platform = platform;
            this.id = id;
            this.alias = new Subject<>(alias);
            this.name = new Subject<>(alias);
        }

        /** The room as the SDK hands it out. */
        public Room wrap() {
            return Handles.wrap(Room.class, this);
        }

        /** Puts a member with its streams into the room; the session id carries its region. */
        public MemberModel addMember(String sessionId, String screenName, MemberRole role, Stream... streams) {
            MemberModel member = new MemberModel(this, sessionId, screenName, role, streams);
            all.add(member);
            refresh();
            return member;
        }

        void remove(MemberModel member) {
            if (all.remove(member)) {
                refresh();
            }
        }

        /** Lists the members that are not audience, and tells whoever watches the room. */
        void refresh() {
            List<Member> listed = new ArrayList<>();
            for (MemberModel member : all) {
                if (member.role.get() != MemberRole.AUDIENCE) {
                    listed.add(member.wrapper);
                }
            }
            Member[] value = listed.toArray(new Member[0]);
            members.set(value);
            estimatedSize.set((long) all.size());
            for (RoomExpress.MembersChangedCallback watcher : watchers) {
                watcher.onEvent(value);
            }
        }
    }

    public static final class MemberModel {
        final RoomModel room;
        final String sessionId;
        final Subject<MemberState> state = new Subject<>(MemberState.ACTIVE);
        final Subject<String> screenName;
        final Subject<MemberRole> role;
        final Subject<Stream[]> streams;
        final Subject<Date> lastUpdate = new Subject<>(new Date());
        final Member wrapper;

        MemberModel(RoomModel room, String sessionId, String screenName, MemberRole role, Stream[] streams) {
            this.room = room;
            this.sessionId = sessionId;
            this.screenName = new Subject<>(screenName);
            this.role = new Subject<>(role);
            this.streams = new Subject<>(streams);
            wrapper = Handles.wrap(Member.class, this);
        }
    }

    public static final class StreamModel {
        final String uri;
        final StreamType type;
        final Subject<TrackState> audio;
        final Subject<TrackState> video;
        final Stream wrapper;

        StreamModel(String uri, StreamType type, TrackState audio, TrackState video) {
            this.uri = uri;
            this.type = type;
            this.audio = new Subject<>(audio);
            this.video = new Subject<>(video);
            wrapper = Handles.wrap(Stream.class, this);
        }
    }
}
